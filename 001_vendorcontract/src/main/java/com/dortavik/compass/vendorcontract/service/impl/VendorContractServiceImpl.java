/*
 * Runs the lifecycle of vendor contracts across expense types: creating them with generated codes,
 * viewing them, editing their expiry, moving them through configured approve and reject
 * transitions, and a sweep that activates and expires contracts by date. Most entry points load a
 * contract by code, route it through getServiceByExpenseType to the expense-specific service for
 * the type-specific work, and then record each status move in the EntityActionLedger. Overlap
 * detection is shared by creation, approval and edit: getCurrentOverlappingContract finds ACTIVE,
 * APPROVED or EXPIRED contracts with the same expense type and reference whose dates intersect.
 * Mails, contract events and vendor or site lookups go out through the expense services,
 * ContractEventProducer and VmsClient. The cache factory supplies tokens, state display names and
 * OU names.
 */
package com.dortavik.compass.vendorcontract.service.impl;

import static com.dortavik.compass.vendorcontractapi.enums.SlabEntityName.PUMP_TYPE;
import static com.dortavik.compass.vendorcontractapi.enums.SlabType.CASHBACK;
import static com.dortavik.compass.vendorcontractapi.enums.SlabType.LOYALTY_POINTS;
import static com.dortavik.compass.vendorcontractapi.enums.StateTransitionAction.APPROVE;
import static com.dortavik.compass.vendorcontractapi.enums.StateTransitionAction.REJECT;
import static com.dortavik.compass.vendorcontractapi.enums.VendorContractStatus.ACTIVE;
import static com.dortavik.compass.vendorcontractapi.enums.VendorContractStatus.APPROVED;
import static com.dortavik.compass.vendorcontractapi.enums.VendorContractStatus.CREATED;
import static com.dortavik.compass.vendorcontractapi.enums.VendorContractStatus.DISCARDED;
import static com.dortavik.compass.vendorcontractapi.enums.VendorContractStatus.EXPIRED;
import static com.dortavik.compass.vendorcontractapi.enums.VendorContractStatus.PENDING_CONTRACT_VERIFICATION;
import static com.dortavik.compass.vendorcontractapi.enums.VendorContractStatus.PENDING_LEGAL_APPROVAL;
import static com.dortavik.compass.vendorcontractapi.enums.VendorContractStatus.PENDING_SIGNED_CONTRACT_UPLOAD;
import static com.dortavik.compass.vendorcontractapi.enums.VendorContractStatus.REJECTED;
import static com.dortavik.vms.enums.ExpenseType.BP;
import static com.dortavik.vms.enums.ExpenseType.FAUJI;
import static com.dortavik.vms.enums.ExpenseType.HOUSEKEEPING;
import static com.dortavik.vms.enums.ExpenseType.RLH_FEEDER;
import static com.dortavik.vms.enums.ExpenseType.RP;
import static com.dortavik.vms.enums.ExpenseType.SECURITY;
import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.dortavik.compass.vendorcontract.cache.ICacheFactory;
import com.dortavik.compass.vendorcontract.client.VmsClient;
import com.dortavik.compass.vendorcontract.converter.impl.CommercialSlabConverter;
import com.dortavik.compass.vendorcontract.converter.impl.OUDetailsConverter;
import com.dortavik.compass.vendorcontract.dao.BPContractDao;
import com.dortavik.compass.vendorcontract.dao.RPContractDao;
import com.dortavik.compass.vendorcontract.dao.RentContractDao;
import com.dortavik.compass.vendorcontract.dao.SequenceDao;
import com.dortavik.compass.vendorcontract.dao.VendorContractDao;
import com.dortavik.compass.vendorcontract.dto.ContractNotificationHelperDTO;
import com.dortavik.compass.vendorcontract.entity.mysql.Address;
import com.dortavik.compass.vendorcontract.entity.mysql.CommercialSlab;
import com.dortavik.compass.vendorcontract.entity.mysql.OUDetails;
import com.dortavik.compass.vendorcontract.entity.mysql.StateTransition;
import com.dortavik.compass.vendorcontract.entity.mysql.VendorContract;
import com.dortavik.compass.vendorcontract.entity.mysql.VendorContractMapping;
import com.dortavik.compass.vendorcontract.entity.mysql.fuel.PumpType;
import com.dortavik.compass.vendorcontract.entity.mysql.rent.RentContractProfile;
import com.dortavik.compass.vendorcontract.entity.mysql.rent.RentVendorCharge;
import com.dortavik.compass.vendorcontract.event.producer.ContractEventProducer;
import com.dortavik.compass.vendorcontract.repository.mysql.OUDetailsRepository;
import com.dortavik.compass.vendorcontract.repository.mysql.PumpTypeRepository;
import com.dortavik.compass.vendorcontract.repository.mysql.StateTransitionRepository;
import com.dortavik.compass.vendorcontract.repository.mysql.VendorContractRepository;
import com.dortavik.compass.vendorcontract.service.CommercialSlabService;
import com.dortavik.compass.vendorcontract.service.DocumentService;
import com.dortavik.compass.vendorcontract.service.ExpenseDaoHandlerRegistry;
import com.dortavik.compass.vendorcontract.service.ExpenseService;
import com.dortavik.compass.vendorcontract.service.RemarkService;
import com.dortavik.compass.vendorcontract.service.VendorContractService;
import com.dortavik.compass.vendorcontract.utils.CommonUtils;
import com.dortavik.compass.vendorcontract.utils.Constants;
import com.dortavik.compass.vendorcontractapi.dto.CommercialSlabDTO;
import com.dortavik.compass.vendorcontractapi.dto.DocumentMetaDataDTO;
import com.dortavik.compass.vendorcontractapi.dto.FilterRequestDTO;
import com.dortavik.compass.vendorcontractapi.dto.OverlappingContractRequestDTO;
import com.dortavik.compass.vendorcontractapi.dto.OverlappingResponseDTO;
import com.dortavik.compass.vendorcontractapi.dto.RemarkDTO;
import com.dortavik.compass.vendorcontractapi.dto.VendorContractDTO;
import com.dortavik.compass.vendorcontractapi.dto.VendorContractLiteDTO;
import com.dortavik.compass.vendorcontractapi.dto.fauji.FaujiVendorDTO;
import com.dortavik.compass.vendorcontractapi.dto.fuel.DefaultSlabsDTO;
import com.dortavik.compass.vendorcontractapi.dto.fuel.FuelContractDTO;
import com.dortavik.compass.vendorcontractapi.dto.fuel.FuelContractPrimeEventDTO;
import com.dortavik.compass.vendorcontractapi.dto.fuel.PumpTypeDTO;
import com.dortavik.compass.vendorcontractapi.dto.rent.RentContractDTO;
import com.dortavik.compass.vendorcontractapi.dto.rent.RentContractProfileDTO;
import com.dortavik.compass.vendorcontractapi.dto.rent.RentMonthlyRentalDTO;
import com.dortavik.compass.vendorcontractapi.dto.rlhfeeder.RlhFeederContractDTO;
import com.dortavik.compass.vendorcontractapi.dto.zoom.VendorActiveDTO;
import com.dortavik.compass.vendorcontractapi.dto.zoom.VendorActiveUserDTO;
import com.dortavik.compass.vendorcontractapi.dto.zoom.VendorContractZoomEventDTO;
import com.dortavik.compass.vendorcontractapi.enums.Action;
import com.dortavik.compass.vendorcontractapi.enums.ContractDocumentStatus;
import com.dortavik.compass.vendorcontractapi.enums.LineOfBusiness;
import com.dortavik.compass.vendorcontractapi.enums.OUEntityName;
import com.dortavik.compass.vendorcontractapi.enums.SlabEntityName;
import com.dortavik.compass.vendorcontractapi.enums.SlabType;
import com.dortavik.compass.vendorcontractapi.enums.StateTransitionAction;
import com.dortavik.compass.vendorcontractapi.enums.VendorContractStatus;
import com.dortavik.compass.vendorcontractapi.enums.bp.ServiceRequestType;
import com.dortavik.compass.vendorcontractapi.exceptions.VendorContractException;
import com.dortavik.finance.constants.EntityType;
import com.dortavik.finance.context.UserContext;
import com.dortavik.finance.dto.EntityActionLedgerDTO;
import com.dortavik.finance.entity.mysql.EntityActionLedger;
import com.dortavik.finance.enums.StateTransitionResponseCode;
import com.dortavik.finance.pojo.EntityAction;
import com.dortavik.finance.repository.mysql.EntityActionLedgerRepository;
import com.dortavik.finance.response.PaginatedResponse;
import com.dortavik.finance.response.Response;
import com.dortavik.finance.service.entityApproval.EntityApprovalService;
import com.dortavik.vms.dtos.AddressDTO;
import com.dortavik.vms.dtos.ContractVendorDTO;
import com.dortavik.vms.dtos.SiteLiteDTO;
import com.dortavik.vms.dtos.VendorSearchDTO;
import com.dortavik.vms.dtos.VendorSiteSearchDTO;
import com.dortavik.vms.dtos.VendorStateAddressDTO;
import com.dortavik.vms.enums.ExpenseType;
import com.dortavik.vms.exceptions.VMSException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.joda.time.DateTime;
import org.joda.time.Days;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class VendorContractServiceImpl implements VendorContractService {

    private static final Logger log = LoggerFactory.getLogger(VendorContractServiceImpl.class);
    @Autowired
    private DocumentService documentService;
    @Autowired
    private VendorContractRepository vendorContractRepository;
    @Autowired
    private RentContractDao rentContractDao;
    @Autowired
    private SequenceDao sequenceDao;
    /**
     * All five rent expense types share this one bean, and the qualifier picks it among several
     * ExpenseService implementations of the same interface.
     */
    @Autowired
    @Qualifier("RentContract")
    private RentServiceImpl rentContractService;
    @Autowired
    @Qualifier("FuelContract")
    private FuelServiceImpl fuelContractService;
    @Autowired
    @Qualifier("FaujiContract")
    private ExpenseService faujiContractService;
    @Autowired
    @Qualifier("ManpowerContract")
    private ExpenseService manpowerContractService;
    @Autowired
    @Qualifier("rlhFeederContractService")
    private RlhFeederContractServiceImpl rlhFeederContractService;
    @Autowired
    @Qualifier("BPContract")
    private BPServiceImpl bpService;
    @Autowired
    @Qualifier("RPContract")
    private RPServiceImpl rpService;
    @Autowired
    private EntityApprovalService entityApprovalService;
    @Autowired
    private RemarkService remarkService;
    @Autowired
    private ICacheFactory cacheFactory;
    @Autowired
    private EntityActionLedgerRepository entityActionLedgerRepository;
    @Autowired
    private CommercialSlabService commercialSlabService;
    @Autowired
    private StateTransitionRepository stateTransitionRepository;
    @Autowired
    private PumpTypeRepository pumpTypeRepository;
    @Autowired
    private OUDetailsRepository ouDetailsRepository;
    @Autowired
    private OUDetailsConverter ouDetailsConverter;
    @Autowired
    private CommercialSlabConverter commercialSlabConverter;
    @Autowired
    private VmsClient vmsClient;
    @Autowired
    private ContractEventProducer contractEventProducer;
    @Autowired
    private BPContractDao bpContractDao;
    @Autowired
    private RPContractDao rpContractDao;
    /**
     * Base URL from the compass.url property, passed to CommonUtils.createCompassLink whenever a
     * notification DTO needs a link back to the contract.
     */
    @Value("${compass.url}")
    private String compassLink;
    /**
     * Maps expense types to the DAO that manages them; getByFilter walks every registered DAO, and
     * getVendorContractDao looks up a single one.
     */
    @Autowired
    private ExpenseDaoHandlerRegistry daoHandlerRegistry;

    /**
     * Resolves the DAO for one expense type and turns a missing registry entry into a
     * VendorContractException that names the unsupported type.
     */
    private VendorContractDao getVendorContractDao(ExpenseType expenseType) {
        VendorContractDao vendorContractDao = daoHandlerRegistry.getByExpenseType(expenseType);
        if (vendorContractDao == null) {
            throw new VendorContractException("Expense type " + expenseType + " is not supported");
        }
        return vendorContractDao;
    }

    /**
     * Chooses between a plain and a watermarked download. The document's entity identifier is
     * treated as a contract code, and the watermark flag is TRUE only when that code resolves to
     * an active-record contract whose status is in the watermarked set for its expense type.
     * Missing metadata, an empty identifier, an unknown contract or any other status all fall back
     * to the unwatermarked file.
     */
    @Override
    public byte[] downloadFileByFileHash(String fileHash) {
        DocumentMetaDataDTO documentMetaDataDTO = documentService.getDocumentByFileHash(fileHash);
        if (documentMetaDataDTO != null && StringUtils.isNotEmpty(
                documentMetaDataDTO.getEntityIdentifier())) {
            VendorContract contract = vendorContractRepository
                    .findByCodeAndIsActiveIsTrue(documentMetaDataDTO.getEntityIdentifier());
            if (contract == null) {
                return documentService.downloadFileByFileHash(fileHash, Boolean.FALSE);
            }
            if (VendorContractStatus.getWaterMarkedStatuses(contract.getExpenseType())
                    .contains(contract.getStatus())) {
                return documentService.downloadFileByFileHash(fileHash, Boolean.TRUE);
            }
        }
        return documentService.downloadFileByFileHash(fileHash, Boolean.FALSE);
    }

    /**
     * Pages across several DAOs as if their results formed one list, ordered DAO by DAO. For each
     * DAO that manages some of the requested expense types, it counts the matches, adds them to a
     * running total, and fetches only the part of this bucket that falls inside the requested
     * page.
     */
    @Override
    @Transactional
    public PaginatedResponse<VendorContractLiteDTO> getByFilter(FilterRequestDTO filterRequestDTO,
            Integer page, Integer size) {

        // The page size is clamped into 1..100, with values below 1 replaced by
        // Constants.DEFAULT_PAGE_SIZE. Pages are 1-based, and a page below 1 becomes 1.
        size = size < 1 ? Constants.DEFAULT_PAGE_SIZE : size;
        size = size > 100 ? 100 : size;
        page = page < 1 ? 1 : page;
        // A missing or empty expense-type filter is replaced by CommonUtils.getFilters(), so the
        // search always runs with a type restriction.
        if(CollectionUtils.isEmpty(filterRequestDTO.getExpenseTypes()))
            filterRequestDTO.setExpenseTypes(CommonUtils.getFilters());
        // This is the global offset into the combined list: page 3 with size 10 skips 20 rows.
        Integer offset = (page - 1) * size;
        Set<ExpenseType> filterExpenses = new HashSet<>(filterRequestDTO.getExpenseTypes());
        // The running total of rows in all buckets seen so far; it is the basis for both
        // localOffset and the returned total count.
        Long queriedCount = 0L;
        List<VendorContractLiteDTO> filterResponse = new ArrayList<>();
        // DAOs are visited in registry order, and that order defines where each bucket sits in the
        // combined paging.
        for (VendorContractDao dao : daoHandlerRegistry.getAllDaos()) {
            List<ExpenseType> expenseTypeList = new ArrayList<>(
                    Sets.intersection(filterExpenses, dao.getManagedExpenseTypes()));
            if (CollectionUtils.isEmpty(expenseTypeList)) {
                continue;
            }
            // setExpenseTypes mutates the shared request and returns it, so both the count and the
            // fetch that follows see only this DAO's types. After the loop, the request keeps the
            // types of the last DAO it was used with.
            Long bucketCount = dao.getCountByFilter(filterRequestDTO.setExpenseTypes(expenseTypeList));
            queriedCount = queriedCount + bucketCount;
            // queriedCount minus offset is how far the running total has passed the start of the
            // page, so localOffset is where the page starts inside this bucket. Example: with
            // offset 20 and a first bucket of 15 rows, 15-(15-20)=20, which is past its end, so
            // nothing comes back. A second bucket of 30 rows gives a total of 45 and 30-(45-20)=5,
            // skipping the 5 rows that make up 20 together with the first 15.
            long localOffset = Math.max(0, bucketCount - (queriedCount - offset));
            // Only the rows still missing from the page are requested. Once the page is full this
            // becomes 0, but the loop continues so that later buckets still add to the total.
            long localSize = size - filterResponse.size();
            filterResponse.addAll(dao.getByFilter(filterRequestDTO, (int) localOffset, (int) localSize));
        }
        // OU names are not carried in the filter results. Each OU entry with both a line of
        // business and an OU code is named from the location cache, and entries the cache does not
        // know keep their current name.
        filterResponse.forEach(response -> {
            if (CollectionUtils.isNotEmpty(response.getOuDetails())) {
                response.getOuDetails().forEach(ouDetailsDTO -> {
                    if (ouDetailsDTO.getLineOfBusiness() != null && ouDetailsDTO.getOuCode() != null && cacheFactory
                            .getLocation(ouDetailsDTO.getLineOfBusiness(), ouDetailsDTO.getOuCode()) != null) {
                        ouDetailsDTO.setOuName(cacheFactory
                                .getLocation(ouDetailsDTO.getLineOfBusiness(), ouDetailsDTO.getOuCode())
                                .getOuName());
                    }
                });
            }
        });
        // The reported total is the combined count of every bucket, not the size of this page.
        return new PaginatedResponse<>(filterResponse, queriedCount, page, size);
    }

    /**
     * Rent types check overlap through the rent service using only the reference. Every other type
     * goes through the date-based check in getOverlappingContractNonRent.
     */
    @Override
    @Transactional
    public OverlappingResponseDTO getOverlappingContract(
            OverlappingContractRequestDTO overlappingContractRequestDTO, ExpenseType expenseType) {
        switch (expenseType) {
            case OFFICE_RENT:
            case PARKING_RENT:
            case MAINTENANCE_RENT:
            case RESIDENTIAL_RENT:
            case EQUIPMENT_RENT:
                return rentContractService.getOverlappingContractRent(expenseType, overlappingContractRequestDTO.getReference());
            default:
                return getOverlappingContractNonRent(overlappingContractRequestDTO, expenseType);
        }
    }

    private OverlappingResponseDTO getOverlappingContractNonRent(
            OverlappingContractRequestDTO overlappingContractRequestDTO, ExpenseType expenseType) {
        // The expense type is stamped onto the request because getCurrentOverlappingContract reads
        // it from there and throws when it is missing.
        overlappingContractRequestDTO.setExpenseType(expenseType);
        List<VendorContract> vendorContractList = getCurrentOverlappingContract(
                overlappingContractRequestDTO);
        // No overlapping contracts gives a response with isOverlapping false and no list.
        if (CollectionUtils.isEmpty(vendorContractList)) {
            return OverlappingResponseDTO.builder()
                    .isOverlapping(false)
                    .build();
        }
        List<OverlappingResponseDTO.OverlappingContractDTO> overlappingContractDTOS = new ArrayList<>();
        vendorContractList.forEach(vendorContract -> {
            // Each hit reports its own dates and the number of days it shares with the requested
            // range, counted inclusive of both end dates.
            overlappingContractDTOS.add(OverlappingResponseDTO.OverlappingContractDTO.builder()
                    .expiryDate(vendorContract.getExpiryDate())
                    .effectiveDate(vendorContract.getEffectiveDate())
                    .contractCode(vendorContract.getCode())
                    .overlappingDays(getOverlappingDays(vendorContract.getEffectiveDate(),
                            vendorContract.getExpiryDate(), overlappingContractRequestDTO.getEffectiveDate(),
                            overlappingContractRequestDTO.getExpiryDate()) + 1)
                    .build());
        });
        return OverlappingResponseDTO.builder()
                .isOverlapping(true)
                .overlappingContractDTOList(overlappingContractDTOS)
                .build();
    }

    /**
     * Builds a contract through the service for its expense type, assigns a generated code and
     * persists it, then links the selected document, the remarks and a CREATED ledger entry to
     * that code. The code must be set before those later steps because the document, remark and
     * ledger records are all keyed by it. An unsupported type throws before anything is saved.
     */
    @Override
    @Transactional
    public String createContract(VendorContractDTO vendorContractDTO, ExpenseType expenseType) {
        VendorContract vendorContract = new VendorContract();
        switch (expenseType) {
            case OFFICE_RENT:
            case PARKING_RENT:
            case MAINTENANCE_RENT:
            case RESIDENTIAL_RENT:
            case EQUIPMENT_RENT:
                // Rent creation is validated first. A selected document of an accepted file type
                // must be present, and any overlapping contract on the same OU code must keep the
                // same vendors and line of business. The returned overlap list is not used here.
                validateRentContractCreationDTOAndGetOverlapping(vendorContractDTO, expenseType);
                vendorContract = rentContractService.createExpenseContract(vendorContract,
                        vendorContractDTO);
                // The code is generated only after the service has filled in the reference,
                // because the sequence is kept per expense type and reference.
                vendorContract.setCode(createContractCode(expenseType, vendorContract.getReference()));
                vendorContract = vendorContractRepository.save(vendorContract);
                break;
            case FUEL:
                // The FUEL branch assumes the request DTO is a FuelContractDTO; any other DTO
                // class fails this cast.
                FuelContractDTO fuelContractDTO = (FuelContractDTO) vendorContractDTO;
                // The vendor-site pair is checked against VmsClient and the slab values against
                // 0..100 before anything is built.
                validateFuelContract(fuelContractDTO);
                vendorContract = fuelContractService.createExpenseContract(vendorContract,
                        fuelContractDTO);
                vendorContract.setCode(createContractCode(expenseType, vendorContract.getReference()));
                // The contract is saved before the slabs and OU details, so that its fuel contract
                // details have an id to key them by.
                vendorContract = vendorContractRepository.save(vendorContract);
                List<CommercialSlab> commercialSlabs = Lists.newArrayList();
                // Discount slabs and loyalty-points slabs from the request are each created
                // against the fuel details id, then saved together in one call.
                commercialSlabs.addAll(commercialSlabService
                        .createSlabs(fuelContractDTO.getDiscountSlabs(), SlabType.DISCOUNT,
                                SlabEntityName.FUEL_CONTRACT_DETAILS,
                                vendorContract.getFuelContractDetails().getId()));
                commercialSlabs.addAll(commercialSlabService
                        .createSlabs(fuelContractDTO.getLoyaltyPointsSlabs(), SlabType.LOYALTY_POINTS,
                                SlabEntityName.FUEL_CONTRACT_DETAILS,
                                vendorContract.getFuelContractDetails().getId()));
                commercialSlabService.save(commercialSlabs);
                List<OUDetails> ouDetailsList = ouDetailsConverter
                        .convertListTo(fuelContractDTO.getOuDetails());
                // Each OU detail is pointed at the fuel details row through its table id and table
                // name, rather than at the contract itself.
                for (OUDetails ouDetails : ouDetailsList) {
                    ouDetails.setTableId(vendorContract.getFuelContractDetails().getId());
                    ouDetails.setTableName(OUEntityName.FUEL_CONTRACT_DETAILS);
                }
                ouDetailsRepository.saveAll(ouDetailsList);
                break;
            case FAUJI:
                vendorContract = faujiContractService.createExpenseContract(vendorContract,
                        vendorContractDTO);
                vendorContract.setCode(createContractCode(expenseType, vendorContract.getReference()));
                vendorContract = vendorContractRepository.save(vendorContract);
                break;
            case HOUSEKEEPING:
            case SECURITY:
                vendorContract = manpowerContractService.createExpenseContract(vendorContract,
                        vendorContractDTO);
                vendorContract.setCode(createContractCode(expenseType, vendorContract.getReference()));
                vendorContract = vendorContractRepository.save(vendorContract);
                break;
            case RLH_FEEDER:
                vendorContract = rlhFeederContractService
                        .createExpenseContract(vendorContract, vendorContractDTO);
                break;
            case BP:
                vendorContract = bpService.createExpenseContract(vendorContract, vendorContractDTO);
                vendorContract.setCode(createContractCode(expenseType, vendorContract.getReference()));
                vendorContract = vendorContractRepository.save(vendorContract);
                break;
            case RP:
                vendorContract = rpService.createExpenseContract(vendorContract, vendorContractDTO);
                vendorContract.setCode(createContractCode(expenseType, vendorContract.getReference()));
                vendorContract = vendorContractRepository.save(vendorContract);
                break;
            default:
                throw new VendorContractException("Wrong Expense type");
        }
        // Only the file hash of the selected document is used; it is linked to the new code with
        // status SELECTED under the contract's expense type.
        if (null != vendorContractDTO.getSelectedDocument()) {
            documentService.associateDocument(vendorContractDTO.getSelectedDocument().getFileHash(),
                    vendorContract.getCode(), ContractDocumentStatus.SELECTED,
                    vendorContract.getExpenseType());
        }
        // Remarks are linked by their ids alone, so any other remark fields in the request are
        // ignored.
        if (CollectionUtils.isNotEmpty(vendorContractDTO.getRemarks())) {
            remarkService.associateRemark(vendorContractDTO.getRemarks().stream()
                            .map(RemarkDTO::getId)
                            .collect(Collectors.toList()),
                    vendorContract.getCode());
        }
        // The creation ledger entry has no from-state and records the current user's email from
        // UserContext as its author.
        EntityActionLedger entityActionLedger = EntityActionLedger.builder()
                .toStateCode(VendorContractStatus.CREATED.toString())
                .fromStateCode(null)
                .createdTimestamp(DateTime.now())
                .createdBy(UserContext.current().getEmail())
                .entityCode(vendorContract.getCode())
                .entityType(CommonUtils.getEntityType(expenseType).name())
                .build();
        entityActionLedgerRepository.save(entityActionLedger);
        return vendorContract.getCode();
    }

    /**
     * Loads the contract and has its expense service convert it. It then attaches the contract's
     * documents and, for contracts not yet APPROVED, ACTIVE or EXPIRED, the contracts it would
     * overlap. BP and RP load through their DAOs' contract-graph methods, and every other type
     * uses the plain active-record lookup by code.
     */
    @Override
    @Transactional
    public VendorContractDTO viewContract(String contractCode, ExpenseType expenseType) {
        VendorContract vendorContract;
        switch (expenseType) {
            case BP:
                vendorContract = bpContractDao.getBpContractGraph(contractCode);
                break;
            case RP:
                vendorContract = rpContractDao.getRpContractGraph(contractCode);
                break;
            default:
                vendorContract = vendorContractRepository.findByCodeAndIsActiveIsTrue(contractCode);
                break;
        }
        // A contract found under a different expense type is reported the same way as a missing
        // one, so a code cannot be viewed through another type's path.
        if (vendorContract == null || !vendorContract.getExpenseType().equals(expenseType)) {
            throw new VendorContractException(
                    String.format("No contract found for code and expense-type: %s %s", contractCode,
                            expenseType));
        }

        VendorContractDTO vendorContractDTO = getServiceByExpenseType(expenseType).viewExpenseContract(
                vendorContract);

        setDocuments(vendorContractDTO, expenseType);
        // The overlap lookup runs only while the contract is in some other state; for these three
        // statuses it is skipped.
        if (!vendorContract.getStatus().equals(VendorContractStatus.APPROVED) && !vendorContract
                .getStatus().equals(VendorContractStatus.ACTIVE) && !vendorContract.getStatus()
                .equals(VendorContractStatus.EXPIRED)) {
            // The overlap reference is the rent profile's OU code when a rent profile exists,
            // matching how rent contracts are checked at creation, and the contract's own
            // reference otherwise. The vendor codes come from the contract's vendor mappings.
            vendorContractDTO
                    .setOverlappingContract(getOverlappingContract(OverlappingContractRequestDTO.builder()
                            .expenseType(expenseType)
                            .reference(vendorContract.getRentContractProfile() == null ? vendorContract
                                    .getReference() : vendorContract.getRentContractProfile().getOuCode())
                            .effectiveDate(vendorContract.getEffectiveDate())
                            .expiryDate(vendorContract.getExpiryDate())
                            .lineOfBusiness(getLOBFromVendorContract(vendorContract))
                            .vendorCodes(vendorContract.getVendorContractMappingList().stream()
                                    .map(VendorContractMapping::getVendorCode)
                                    .collect(Collectors.toList()))
                            .build(), expenseType));
        }
        return vendorContractDTO;
    }

    /**
     * Only rent expense types carry a line of business, read from the rent profile; for every
     * other type this returns null.
     */
    private LineOfBusiness getLOBFromVendorContract(VendorContract vendorContract){
        LineOfBusiness lineOfBusiness = null;
        switch (vendorContract.getExpenseType()) {
            case OFFICE_RENT:
            case PARKING_RENT:
            case MAINTENANCE_RENT:
            case RESIDENTIAL_RENT:
            case EQUIPMENT_RENT:
                lineOfBusiness = vendorContract.getRentContractProfile().getLineOfBusiness();
                break;
            default:
                break;
        }
        return lineOfBusiness;
    }

    @Override
    @Transactional
    public VendorContractDTO viewLatestContract(ExpenseType expenseType, List<String> contractCodes) {
        // Both an expense type and at least one code are required; the repository then picks the
        // latest active contract among the given codes.
        if (expenseType == null || CollectionUtils.isEmpty(contractCodes)) {
            throw new VendorContractException("Invalid request sent.");
        }

        VendorContract vendorContract = vendorContractRepository.getLatestActiveContract(expenseType.name(),
                contractCodes);
        if (vendorContract == null) {
            throw new VendorContractException("No contract found");
        }

        return getServiceByExpenseType(expenseType).viewExpenseContract(vendorContract);
    }

    /**
     * Fills the four document slots of the DTO from the documents stored for its code and expense
     * type. Each status maps to one slot. When two documents share a status, the later one in the
     * list wins, and any other status is ignored.
     */
    private void setDocuments(VendorContractDTO vendorContractDTO, ExpenseType expenseType) {
        List<DocumentMetaDataDTO> documentMetaDataDTOList =
                documentService.getDocumentByEntityIdentifierAndExpenseType(vendorContractDTO.getCode(), expenseType);
        if (CollectionUtils.isEmpty(documentMetaDataDTOList)) {
            return;
        }
        for (DocumentMetaDataDTO metaDataDTO : documentMetaDataDTOList) {
            switch (metaDataDTO.getStatus()) {
                case SELECTED:
                    vendorContractDTO.setSelectedDocument(metaDataDTO);
                    break;
                case DORTAVIK_FILLED:
                    vendorContractDTO.setDortavikSignedDocument(metaDataDTO);
                    break;
                case FILLED:
                    vendorContractDTO.setDraftDocument(metaDataDTO);
                    break;
                case SIGNED:
                    vendorContractDTO.setFinalDocument(metaDataDTO);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    @Transactional
    public List<String> getContractFromPattern(String pattern) {
        // The pattern is wrapped in % on both sides for a contains match, and only codes of the
        // expense types returned by CommonUtils.getFilters() are returned.
        return vendorContractRepository.findContractCodesByPattern("%" + pattern + "%", CommonUtils.getFilters());
    }

    @Override
    public List<String> getChargeType() {
        log.info("getting charge type ");
        return rentContractDao.getChargeType();
    }

    /**
     * Moves a contract to toStatus after asking entityApprovalService whether the transition is
     * allowed. Moving to the current status is refused before that check. Any answer other than
     * SUCCESS throws a 401 exception, and nothing is saved in that case.
     */
    @Override
    @Transactional
    public void changeStatus(VendorContract vendorContract, VendorContractStatus toStatus,
            String rejectionReason) {
        VendorContractStatus fromState = vendorContract.getStatus();

        if (fromState.equals(toStatus)) {
            throw new VendorContractException("Contract already in " + toStatus);
        }

        EntityAction entityAction = EntityAction.builder()
                .fromStateCode(fromState.toString())
                .toStateCode(toStatus.toString())
                .entityCode(vendorContract.getCode())
                .entityType(CommonUtils.getEntityType(vendorContract.getExpenseType()))
                .build();

        // The reason is attached only to rejections and to the move from contract verification
        // back to signed-contract upload; other transitions carry no remarks.
        if (VendorContractStatus.REJECTED.equals(toStatus) || (fromState.equals(VendorContractStatus.PENDING_CONTRACT_VERIFICATION)
                && toStatus.equals(VendorContractStatus.PENDING_SIGNED_CONTRACT_UPLOAD))) {
            entityAction.setRemarks(rejectionReason);
        }
        log.info(
                "Checking whether status change to : {} is allowed for vendor contract: {}",
                toStatus, vendorContract.getCode());
        // The state codes passed in are the enum names through toString, and the entity type comes
        // from CommonUtils.getEntityType for the contract's expense type.
        StateTransitionResponseCode code = entityApprovalService.getEntityApproval(entityAction);
        if (StateTransitionResponseCode.SUCCESS.equals(code)) {
            EntityActionLedger entityActionLedger = null;
            // Approval resolves overlaps immediately. If the contract is already effective as of
            // today, older overlapping contracts are expired now, and the status jumps straight to
            // ACTIVE with an extra system ledger entry from APPROVED to ACTIVE. Otherwise
            // overlapping contracts are only trimmed, and activateAndExpireContracts expires them
            // once their trimmed expiry passes.
            if (toStatus.equals(VendorContractStatus.APPROVED)) {
                if (vendorContract.getEffectiveDate() <= CommonUtils
                        .convertTimeForContract(DateTime.now().getMillis(), false)) {
                    expireOverlapping(vendorContract, true);
                    toStatus = VendorContractStatus.ACTIVE;
                    entityActionLedger = EntityActionLedger.builder()
                            .fromStateCode(VendorContractStatus.APPROVED.toString())
                            .entityType(CommonUtils.getEntityType(vendorContract.getExpenseType()).name())
                            .entityCode(vendorContract.getCode())
                            .toStateCode(VendorContractStatus.ACTIVE.toString())
                            .fromStateName(VendorContractStatus.APPROVED.toString())
                            .toStateName(VendorContractStatus.ACTIVE.toString())
                            .createdBy("system@contracts.example")
                            .createdTimestamp(DateTime.now())
                            .build();
                } else {
                    expireOverlapping(vendorContract, false);
                }
            }
            // The status is set only after expireOverlapping has run. The overlap query, which
            // looks only at ACTIVE, APPROVED and EXPIRED contracts, therefore runs while this
            // contract still has its previous status.
            vendorContract.setStatus(toStatus);
            vendorContractRepository.save(vendorContract);
            // Only the automatic APPROVED-to-ACTIVE step is written here; for every other
            // transition the ledger entry stays null.
            if (entityActionLedger != null) {
                entityActionLedgerRepository.save(entityActionLedger);
            }
        } else {
            throw new VendorContractException(401, "Not authorized to change status");
        }
    }

    /**
     * Resolves conflicts between a newly approved contract and existing ones with the same expense
     * type and reference. An existing contract that started earlier is cut to end the day before
     * the new one starts, and is also marked EXPIRED when expireNow is set and the new contract is
     * already in effect. An existing contract starting on the same day or later is DISCARDED.
     */
    private void expireOverlapping(VendorContract vendorContract, Boolean expireNow) {
        List<VendorContract> overlappingContracts = getCurrentOverlappingContract(
                OverlappingContractRequestDTO.builder()
                        .expenseType(vendorContract.getExpenseType())
                        .reference(vendorContract.getReference())
                        .effectiveDate(vendorContract.getEffectiveDate())
                        .expiryDate(vendorContract.getExpiryDate()).build());
        // The new contract's start is the single pivot: every overlapping contract is classified
        // by comparing its own start against this value.
        Long newEffective = vendorContract.getEffectiveDate();
        List<EntityActionLedger> entityActionLedgerList = new ArrayList<>();
        overlappingContracts.forEach(overlappingContract -> {
            Long existingEffective = overlappingContract.getEffectiveDate();
            if (newEffective > existingEffective) {
                // Example: a new effective date of 10 March gives the existing contract an expiry
                // of 9 March, normalized by convertTimeForContract with flag false.
                overlappingContract.setExpiryDate(CommonUtils
                        .convertTimeForContract(
                                new DateTime(newEffective).minusDays(1).getMillis(), false));
                // A contract that is already EXPIRED only has its expiry trimmed and gets no
                // second EXPIRED ledger entry.
                if (newEffective <= CommonUtils
                        .convertTimeForContract(DateTime.now().getMillis(), false) && expireNow
                        && !overlappingContract.getStatus().equals(EXPIRED)) {
                    EntityActionLedger entityActionLedger = EntityActionLedger.builder()
                            .fromStateCode(overlappingContract.getStatus().toString())
                            .entityType(
                                    CommonUtils.getEntityType(overlappingContract.getExpenseType()).name())
                            .entityCode(overlappingContract.getCode())
                            .toStateCode(EXPIRED.toString())
                            .fromStateName(overlappingContract.getStatus().toString())
                            .toStateName(EXPIRED.toString())
                            .createdBy("system@contracts.example")
                            .createdTimestamp(DateTime.now())
                            .build();
                    overlappingContract.setStatus(EXPIRED);
                    entityActionLedgerList.add(entityActionLedger);
                }
            } else {
                // An existing start equal to or after the new start lands here. The existing
                // contract would be fully covered from its first day, so it is discarded whatever
                // expireNow says.
                EntityActionLedger entityActionLedger = EntityActionLedger.builder()
                        .fromStateCode(overlappingContract.getStatus().toString())
                        .entityType(CommonUtils.getEntityType(overlappingContract.getExpenseType()).name())
                        .entityCode(overlappingContract.getCode())
                        .toStateCode(DISCARDED.toString())
                        .fromStateName(overlappingContract.getStatus().toString())
                        .toStateName(DISCARDED.toString())
                        .createdBy("system@contracts.example")
                        .createdTimestamp(DateTime.now())
                        .build();
                overlappingContract.setStatus(DISCARDED);
                entityActionLedgerList.add(entityActionLedger);
            }
        });
        // Ledger entries and the changed contracts are written in two batch calls. Every
        // overlapping contract is saved, including those whose only change is the trimmed expiry.
        entityActionLedgerRepository.saveAll(entityActionLedgerList);
        vendorContractRepository.saveAll(overlappingContracts);
    }

    /**
     * Collects ACTIVE contracts from the rent DAO for expiry or escalation notices, grouped by the
     * number of days remaining. It pages from 0 with Constants.NOTIFICATION_PAGE_SIZE until a page
     * comes back empty, merging every page into the same map.
     */
    @Override
    public Map<Long, List<ContractNotificationHelperDTO>> getContractForNotification(
            Boolean isExpiry) {
        int page = 0;
        int size = Constants.NOTIFICATION_PAGE_SIZE;
        Map<Long, List<ContractNotificationHelperDTO>> dayVsContract = new HashMap<>();
        // listSize starts at -1 so the loop always runs at least once.
        int listSize = -1;
        while (listSize != 0) {
            List<ContractNotificationHelperDTO> notificationContracts = isExpiry ? rentContractDao
                    .getContractsForExpiryNotification(ACTIVE, page, size)
                    : rentContractDao
                            .getContractsForEscalationNotification(ACTIVE, DateTime.now().getMillis(), page,
                                    size);
            if (CollectionUtils.isNotEmpty(notificationContracts)) {
                setNotificationMap(dayVsContract, notificationContracts, isExpiry);
            }
            // The page count stops the loop, so the last query is always an empty page.
            listSize = notificationContracts.size();
            page++;
        }
        return dayVsContract;
    }

    /**
     * Advances a contract one step along its configured approval path. The next status comes from
     * the transition table, and the document rules depend on that target status. The transition is
     * applied through changeStatus, and only afterwards are the uploaded documents linked.
     */
    @Override
    @Transactional
    public VendorContract approveContract(String contractCode,
            List<DocumentMetaDataDTO> documentMetaDataDTOS) {
        VendorContract vendorContract = vendorContractRepository
                .findByCodeAndIsActiveIsTrue(contractCode);
        if (vendorContract == null) {
            throw new VendorContractException("No contract found");
        }
        VendorContractStatus toStatus = getNextState(vendorContract.getExpenseType(),
                vendorContract.getStatus(), APPROVE);
        // Documents are required for legal approval and for contract verification for every type,
        // and for signed-contract upload only for FAUJI, HOUSEKEEPING, SECURITY, BP and RP.
        if ((PENDING_LEGAL_APPROVAL.equals(toStatus) || PENDING_CONTRACT_VERIFICATION.equals(toStatus)
                || (PENDING_SIGNED_CONTRACT_UPLOAD.equals(toStatus)
                && Arrays.asList(FAUJI, HOUSEKEEPING, SECURITY, BP, RP).contains(vendorContract.getExpenseType())))) {
            if (CollectionUtils.isEmpty(documentMetaDataDTOS)) {
                throw new VendorContractException(
                        String.format("Please upload supporting document for status: %s", toStatus));
            }
            // Every document must pass CommonUtils.checkFileTypeOnUpload for the target status;
            // the first failure aborts the whole approval.
            for (DocumentMetaDataDTO documentMetaDataDTO : documentMetaDataDTOS) {
                if (!CommonUtils.checkFileTypeOnUpload(documentMetaDataDTO, toStatus)) {
                    throw new VendorContractException(
                            "Please upload correct document type. Only pdf supported");
                }
            }
        }

        // The status change runs first, so a refused transition throws before any document is
        // associated. Both steps share the same transaction.
        changeStatus(vendorContract, toStatus, null);
        associateDocumentOnStatusChange(documentMetaDataDTOS, vendorContract, toStatus);
        return vendorContract;
    }

    @Override
    @Transactional
    public VendorContract rejectContract(String contractCode, String rejectionReason) {
        VendorContract vendorContract = vendorContractRepository
                .findByCodeAndIsActiveIsTrue(contractCode);
        if (vendorContract == null) {
            throw new VendorContractException("No contract found");
        }
        // Rejection follows the REJECT row for the current status in the transition table; a
        // status with no such row throws there.
        VendorContractStatus toStatus = getNextState(vendorContract.getExpenseType(),
                vendorContract.getStatus(), REJECT);
        changeStatus(vendorContract, toStatus, rejectionReason);
        return vendorContract;
    }

    /**
     * Builds the activation notice for a rent contract. Every mapped vendor is listed, and the
     * monthly rental amounts and all vendor charges are summed across vendors. Example: two
     * vendors with rents of 1000 and 500 and charges of 100 and 50 give a rent of 1500 and charges
     * of 150. The OU code comes from the rent profile.
     */
    @Override
    public ContractNotificationHelperDTO prepareActivationNotification(VendorContract vendorContract) {
        ContractNotificationHelperDTO helperDTO = CommonUtils.convert(vendorContract);
        helperDTO.setExpenseType(vendorContract.getExpenseType());
        helperDTO.setOuCode(vendorContract.getRentContractProfile().getOuCode());
        helperDTO.setContractStatus(vendorContract.getStatus());
        BigDecimal rent = BigDecimal.ZERO;
        BigDecimal otherCharge = BigDecimal.ZERO;
        for (VendorContractMapping mapping : vendorContract.getVendorContractMappingList()) {
            helperDTO.getContractVendorDTOS().add(ContractVendorDTO.builder()
                    .vendorCode(mapping.getVendorCode()).build());
            // Each mapping adds exactly one monthly rental amount, read from its rent commercials,
            // while the inner loop adds any number of charges.
            rent = rent.add(mapping.getRentVendorCommercials().getMonthlyRentalAmount());
            for (RentVendorCharge charge : mapping.getRentVendorCharges()) {
                otherCharge = otherCharge.add(charge.getChargeAmount());
            }
        }
        helperDTO.setRentAmount(rent);
        helperDTO.setChargeAmount(otherCharge);
        // The link is built last, after the DTO already holds the code, type and amounts it may be
        // derived from.
        helperDTO.setCompassLink(CommonUtils.createCompassLink(helperDTO, compassLink));
        return helperDTO;
    }

    /**
     * Links each uploaded document to the contract, using the document status that matches the new
     * contract status. The target statuses mirror the check in approveContract, except that
     * RLH_FEEDER is also included for signed-contract upload, so its documents are linked when
     * supplied even though none are required.
     */
    private void associateDocumentOnStatusChange(List<DocumentMetaDataDTO> documentMetaDataDTOS,
            VendorContract vendorContract, VendorContractStatus toStatus) {
        if ((PENDING_LEGAL_APPROVAL.equals(toStatus) || PENDING_CONTRACT_VERIFICATION.equals(toStatus)
                || (PENDING_SIGNED_CONTRACT_UPLOAD.equals(toStatus) && Arrays
                .asList(FAUJI, HOUSEKEEPING, SECURITY, RLH_FEEDER, BP, RP)
                .contains(vendorContract.getExpenseType())))) {
            for (DocumentMetaDataDTO documentMetaDataDTO : documentMetaDataDTOS) {
                documentService.associateDocument(documentMetaDataDTO.getFileHash(),
                        vendorContract.getCode(),
                        ContractDocumentStatus.getDocumentStatusBYVendorStatus(toStatus),
                        vendorContract.getExpenseType());
            }
        }
    }

    /**
     * Only the expiry date of an ACTIVE or APPROVED contract can be edited. The new expiry is
     * normalized and checked for overlap against other contracts with the same reference. It must
     * also not fall before the effective date, nor on or before today's normalized time.
     */
    @Override
    @Transactional
    public void editContract(String contractCode, VendorContractDTO vendorContractDTO,
            ExpenseType expenseType) {
        VendorContract vendorContract = vendorContractRepository
                .findByCodeAndIsActiveIsTrue(contractCode);
        if (vendorContract == null) {
            throw new VendorContractException("No contract found");
        }
        if (!vendorContract.getStatus().equals(ACTIVE) && !vendorContract.getStatus()
                .equals(APPROVED)) {
            throw new VendorContractException("Cannot edit a non active/approved contract");
        }
        // The requested expiry is normalized with flag false before it is used both in the overlap
        // query and in the stored value.
        Long updatedExpiry = CommonUtils
                .convertTimeForContract(vendorContractDTO.getExpiryDate(), false);
        // The overlap query uses the expense type passed in, not the stored one, together with the
        // contract's own effective date and the new expiry.
        List<VendorContract> overlapping = getCurrentOverlappingContract(
                OverlappingContractRequestDTO.builder()
                        .expiryDate(updatedExpiry)
                        .effectiveDate(vendorContract.getEffectiveDate())
                        .expenseType(expenseType)
                        .reference(vendorContract.getReference())
                        .build());
        // The edited contract is ACTIVE or APPROVED and has the same reference, so it normally
        // matches its own query. Only a second hit means that another contract overlaps.
        if (overlapping.size() > 1) {
            List<String> contractCodes = overlapping.stream().map(VendorContract::getCode)
                    .collect(Collectors.toList());
            // The edited contract's own code is filtered out, so the message lists only the other
            // overlapping codes, separated by commas.
            String otherContractCodes = String.join(",", contractCodes.stream()
                    .filter(code -> !code.equals(contractCode)).collect(
                            Collectors.toList()));
            throw new VendorContractException(
                    "Cannot edit contract. Overlapping contract present " + otherContractCodes);
        }
        // Today is normalized with flag true here, while the new expiry was normalized with flag
        // false, so the two sides of this comparison use different normalizations.
        if (updatedExpiry < vendorContract.getEffectiveDate() || updatedExpiry <= CommonUtils
                .convertTimeForContract(DateTime.now().getMillis(), true)) {
            throw new VendorContractException("Invalid Expiry Date");
        }
        vendorContract.setExpiryDate(updatedExpiry);
        vendorContractRepository.save(vendorContract);
    }

    /**
     * Turns a contract into its expense-specific DTO for event publishing; an expense type that is
     * not listed returns null.
     */
    @Override
    public VendorContractDTO convertForEvent(VendorContract vendorContract) {
        VendorContractDTO vendorContractDTO = null;
        switch (vendorContract.getExpenseType()) {
            case OFFICE_RENT:
            case PARKING_RENT:
            case MAINTENANCE_RENT:
            case RESIDENTIAL_RENT:
            case EQUIPMENT_RENT:
                vendorContractDTO = rentContractService.viewExpenseContract(vendorContract);
                break;
            case FUEL:
                vendorContractDTO = fuelContractService.viewExpenseContract(vendorContract);
                break;
            case FAUJI:
                vendorContractDTO = faujiContractService.viewExpenseContract(vendorContract);
                break;
            case HOUSEKEEPING:
            case SECURITY:
                vendorContractDTO = manpowerContractService.viewExpenseContract(vendorContract);
                break;
            case RLH_FEEDER:
                vendorContractDTO = rlhFeederContractService.viewExpenseContract(vendorContract);
                break;
            case BP:
                vendorContractDTO = bpService.viewExpenseContract(vendorContract);
                break;
            case RP:
                vendorContractDTO = rpService.viewExpenseContract(vendorContract);
            default:
                break;
        }
        return vendorContractDTO;
    }

    /**
     * Reads the ledger for a code under the entity type of the given expense type, then replaces
     * the raw state codes with VendorContractStatus display names.
     */
    @Override
    public List<EntityActionLedgerDTO> getActionLogs(String vendorCode, ExpenseType expenseType) {
        EntityType entityType = CommonUtils.getEntityType(expenseType);
        List<EntityActionLedgerDTO> logs = entityApprovalService
                .getEntityLedger(vendorCode, entityType.name());
        logs.forEach(ledgerEntry -> {
            // A ledger code that is not a VendorContractStatus name makes valueOf throw. An empty
            // code is shown as "-".
            ledgerEntry.setFromStateName(StringUtils.isNotEmpty(ledgerEntry.getFromStateCode()) ?
                    VendorContractStatus.valueOf(ledgerEntry.getFromStateCode()).getName() : Constants.DASH);
            ledgerEntry.setToStateName(StringUtils.isNotEmpty(ledgerEntry.getToStateCode()) ?
                    VendorContractStatus.valueOf(ledgerEntry.getToStateCode()).getName() : Constants.DASH);
        });
        return logs;
    }

    /**
     * Returns true when the contract's vendor codes and the given codes hold the same values with
     * the same counts, in any order. An empty given list throws. Example: A,B against B,A is
     * valid, while A,A,B against A,B,B is not.
     */
    private Boolean isValidOuVendors(VendorContract vendorContract, List<String> vendorCodes) {
        if (CollectionUtils.isEmpty(vendorCodes)) {
            throw new VendorContractException("Vendor Codes are empty");
        }
        List<VendorContractMapping> vendorContractMappingList = vendorContract
                .getVendorContractMappingList();
        List<String> existingVendorCodes = vendorContractMappingList.stream()
                .map(VendorContractMapping::getVendorCode)
                .collect(Collectors.toList());
        // A length mismatch is rejected early, before any sorting.
        if (existingVendorCodes.size() != vendorCodes.size()) {
            return false;
        }
        // Sorting makes the comparison independent of order; the given list is sorted in place, so
        // the caller's list is reordered.
        Collections.sort(existingVendorCodes);
        Collections.sort(vendorCodes);
        return existingVendorCodes.equals(vendorCodes);
    }

    /**
     * Finds active-record contracts with the same expense type and reference, in status ACTIVE,
     * APPROVED or EXPIRED, whose date range intersects the requested one. Pending, rejected and
     * discarded contracts never count. Vendor codes and line of business in the request play no
     * part in this query.
     */
    private List<VendorContract> getCurrentOverlappingContract(
            OverlappingContractRequestDTO overlappingContractRequestDTO) {
        ExpenseType expenseType = overlappingContractRequestDTO.getExpenseType();
        Long effectiveDate = overlappingContractRequestDTO.getEffectiveDate();
        Long expiryDate = overlappingContractRequestDTO.getExpiryDate();
        String reference = overlappingContractRequestDTO.getReference();
        // Reference, both dates and expense type are mandatory; a missing one throws instead of
        // querying with an open bound.
        if (StringUtils.isEmpty(reference) || expiryDate == null || effectiveDate == null
                || expenseType == null) {
            throw new VendorContractException("Necessary parameters missing");
        }
        // A stored contract overlaps when it starts on or before the requested expiry (normalized
        // with flag true) and ends on or after the requested effective date (normalized with flag
        // false). Example: a stored 1-31 January contract and a requested 15 January-10 February
        // range overlap, since 1 January is before 10 February and 31 January is after 15 January.
        return vendorContractRepository
                .findByExpenseTypeAndReferenceAndStatusInAndEffectiveDateLessThanEqualAndExpiryDateGreaterThanEqualAndIsActiveIsTrue(
                        expenseType, reference, Arrays.asList(ACTIVE, APPROVED, EXPIRED),
                        CommonUtils.convertTimeForContract(expiryDate, true),
                        CommonUtils.convertTimeForContract(effectiveDate, false));
    }

    /**
     * Checks a fuel request against the vendor's sites from VmsClient, then checks every slab list
     * for values between 0 and 100.
     */
    private void validateFuelContract(FuelContractDTO fuelContractDTO) {
        Response<List<VendorSiteSearchDTO>> response = vmsClient
                .getSiteDetailsByExactCode(Constants.BEARER_PREFIX + cacheFactory.getSsoToken(),
                        fuelContractDTO.getExpenseType(), fuelContractDTO.getVendorCode(), false);

        // A missing response or a vendor with no sites for this expense type fails before the site
        // codes are compared.
        if (response == null || CollectionUtils.isEmpty(response.getResponse())) {
            throw new VendorContractException("Invalid vendor-site code combination.");
        }
        // The request's site code must match at least one returned site, ignoring case; the loop
        // keeps scanning after a match, which does not change the result.
        boolean siteNotFound = true;
        for (VendorSiteSearchDTO dto : response.getResponse()) {
            if (fuelContractDTO.getSiteCode().equalsIgnoreCase(dto.getSiteCode())) {
                siteNotFound = false;
            }
        }
        if (siteNotFound) {
            throw new VendorContractException("Invalid site code combination.");
        }
        validateSlab(fuelContractDTO.getCashbackSlabs(), BigDecimal.ZERO, BigDecimal.valueOf(100));
        validateSlab(fuelContractDTO.getDiscountSlabs(), BigDecimal.ZERO, BigDecimal.valueOf(100));
        validateSlab(fuelContractDTO.getLoyaltyPointsSlabs(), BigDecimal.ZERO, BigDecimal.valueOf(100));
    }

    /**
     * Bounds are inclusive: 0 and 100 pass, while 100.01 and -1 fail. A null or empty list passes
     * without any check.
     */
    private void validateSlab(List<CommercialSlabDTO> slabs, BigDecimal minValue,
            BigDecimal maxValue) {
        if (CollectionUtils.isEmpty(slabs)) {
            return;
        }
        // A single out-of-range value rejects the whole list, and the message quotes both bounds.
        if (slabs.stream().map(CommercialSlabDTO::getValue)
                .anyMatch(value -> value.compareTo(minValue) < 0 || value.compareTo(maxValue) > 0)) {
            throw new VendorContractException(
                    "Slabs can only have value between " + minValue + " and " + maxValue);
        }
    }

    /**
     * Validation for rent creation. The selected document is required and must pass the CREATED
     * file-type check. Every overlapping contract on the OU code must then have exactly the same
     * vendor set and the same line of business as the request.
     */
    private List<VendorContract> validateRentContractCreationDTOAndGetOverlapping(
            VendorContractDTO vendorContractDTO, ExpenseType expenseType) {
        RentContractDTO rentContractDTO = (RentContractDTO) vendorContractDTO;
        if (rentContractDTO.getSelectedDocument() == null) {
            throw new VendorContractException(
                    "Please select document from default template or upload one.");
        }
        if (!CommonUtils
                .checkFileTypeOnUpload(rentContractDTO.getSelectedDocument(), CREATED)) {
            throw new VendorContractException(
                    "Please upload correct document type. Only doc and docx supported");
        }
        // Vendor codes are taken from the monthly rentals, one per entry, so duplicate entries
        // count twice in the vendor comparison.
        List<String> vendorCodes = rentContractDTO.getVendorMonthlyRentals().stream()
                .map(RentMonthlyRentalDTO::getVendorCode).collect(Collectors.toList());
        List<VendorContract> overlappingContractList = getCurrentOverlappingContract(
                OverlappingContractRequestDTO.builder()
                        .effectiveDate(rentContractDTO.getEffectiveDate())
                        .expiryDate(rentContractDTO.getExpiryDate())
                        .expenseType(expenseType)
                        .reference(rentContractDTO.getRentContractProfileDTO().getOuCode())
                        .vendorCodes(vendorCodes)
                        .lineOfBusiness(rentContractDTO.getRentContractProfileDTO().getLineOfBusiness())
                        .build());
        // The first overlapping contract that breaks either rule throws, and the remaining ones
        // are not checked.
        overlappingContractList.forEach(overlappingContract -> {
            if (!isValidOuVendors(overlappingContract, vendorCodes)) {
                throw new VendorContractException(
                        "Vendor Codes cannot be altered for existing contract");
            }
            // Lines of business are compared through their string forms, so the stored and
            // requested values only need to print the same.
            if (!overlappingContract.getRentContractProfile().getLineOfBusiness().toString()
                    .equals(rentContractDTO.getRentContractProfileDTO().getLineOfBusiness().toString())) {
                throw new VendorContractException("Cannot change line of business for OU code");
            }
        });
        return overlappingContractList;
    }

    // Days between the bounds of the overlap; callers add one to count both end dates
    private Integer getOverlappingDays(Long existingEffective, Long existingExpiry,
            Long newEffective, Long newExpiry) {
        // The new range lies inside the existing one, so the overlap is the new range. Example:
        // existing 1-31 January and new 10-20 January give 10, shown as 11.
        if (newEffective >= existingEffective && newExpiry <= existingExpiry) {
            return Days.daysBetween(new DateTime(newEffective), new DateTime(newExpiry)).getDays();
        }
        // The existing range lies inside the new one, so the overlap is the existing range.
        // Example: new 1-31 January and existing 5-9 January give 4, shown as 5.
        if (existingEffective >= newEffective && existingExpiry <= newExpiry) {
            return Days.daysBetween(new DateTime(existingEffective), new DateTime(existingExpiry))
                    .getDays();
        }
        // The new range starts inside the existing one and runs past its end, so the overlap runs
        // from the new start to the existing end. Example: existing 1-31 January and new 15
        // January-10 February give 16, shown as 17.
        if (newEffective > existingEffective && newEffective < existingExpiry) {
            return Days.daysBetween(new DateTime(newEffective), new DateTime(existingExpiry))
                    .getDays();
        }
        // The mirror case: the existing range starts inside the new one and runs past the new end.
        if (existingEffective > newEffective && existingEffective < newExpiry) {
            return Days.daysBetween(new DateTime(existingEffective), new DateTime(newExpiry))
                    .getDays();
        }
        // When no case matches, the length of the new range itself is returned.
        return Days.daysBetween(new DateTime(newEffective), new DateTime(newExpiry)).getDays();
    }

    /**
     * Groups contracts by days left into the fixed keys 0, 1, 3, 7 and 15, plus 30 for expiry
     * notices. A contract whose count matches no key stays out of the map but still gets its link
     * and, for escalation, its escalation date.
     */
    private void setNotificationMap(
            Map<Long, List<ContractNotificationHelperDTO>> dayVsContract,
            List<ContractNotificationHelperDTO> notificationContracts, Boolean isExpiry) {
        // putIfAbsent keeps buckets that earlier pages have already filled, since the same map is
        // passed in for every page.
        dayVsContract.putIfAbsent(0L, new ArrayList<>());
        dayVsContract.putIfAbsent(1L, new ArrayList<>());
        dayVsContract.putIfAbsent(3L, new ArrayList<>());
        dayVsContract.putIfAbsent(7L, new ArrayList<>());
        dayVsContract.putIfAbsent(15L, new ArrayList<>());
        if (isExpiry) {
            dayVsContract.putIfAbsent(30L, new ArrayList<>());
        }
        for (ContractNotificationHelperDTO contract : notificationContracts) {
            Long now = DateTime.now().getMillis();
            // For expiry, this is the days from now until expiry. For escalation, it is the cycle
            // length minus the days elapsed within the current cycle, using integer division.
            // Example: a 365-day cycle with 358 days elapsed gives 365-358=7. Exactly 365 days
            // elapsed gives 365-0=365, not 0, so that contract is not bucketed.
            Long days =
                    isExpiry ? Long.valueOf(CommonUtils
                            .getDaysBetween(contract.getExpiryDate(), (DateTime.now().getMillis()))) :
                            contract.getEscalationDuration() - ((now - contract.getEffectiveDate())
                                    / Constants.DAY_MILLI_SECONDS % contract.getEscalationDuration());
            if (!isExpiry) {
                // The escalation date is now plus the days left, converted with
                // Constants.DAY_MILLI_SECONDS.
                contract.setEscalationDate(DateTime.now().getMillis() + days * Constants.DAY_MILLI_SECONDS);
            }
            // containsKey compares the boxed Long, so only an exact key match is bucketed, and
            // escalationDaysLeft is set only for contracts that land in a bucket.
            if (dayVsContract.containsKey(days)) {
                contract.setEscalationDaysLeft(days);
                dayVsContract.get(days).add(contract);
            }
            contract.setCompassLink(CommonUtils.createCompassLink(contract, compassLink));
        }
    }

    /**
     * Takes the next sequence number for this expense-type name and reference, then formats it
     * with at least three digits. For rent types, reference OU12 and sequence 7 give the prefix
     * followed by -OU12-007. Other types insert expenseType.getCode() between the prefix and the
     * reference. Sequences above 999 simply print more digits.
     */
    private String createContractCode(ExpenseType expenseType, String reference) {
        int nextSeq = sequenceDao.getAndUpdateNextSequence(expenseType.getName(), reference);
        switch (expenseType) {
            case OFFICE_RENT:
            case PARKING_RENT:
            case MAINTENANCE_RENT:
            case RESIDENTIAL_RENT:
            case EQUIPMENT_RENT:
                return String.format("%s-%s-%03d", Constants.CONTRACT_PREFIX, reference, nextSeq);
            default:
                return String.format("%s-%s-%s-%03d", Constants.CONTRACT_PREFIX, expenseType.getCode(), reference, nextSeq);
        }
    }

    /**
     * Builds the expense-type-to-actions map that CommonUtils.checkRole evaluates. A null expense
     * type expands to every ExpenseType, and an empty action string expands to every Action. A
     * non-empty string must be an exact Action constant name, or valueOf throws
     * IllegalArgumentException.
     */
    @Override
    public Boolean checkRoleForExpenseType(ExpenseType expenseType, String actionString) {
        Map<ExpenseType, List<Action>> expenseTypeListMap = new EnumMap<>(ExpenseType.class);
        if (expenseType != null) {
            expenseTypeListMap.put(expenseType, new ArrayList<>());
        } else {
            for (ExpenseType type : ExpenseType.values()) {
                expenseTypeListMap.put(type, new ArrayList<>());
            }
        }

        // The same action list is applied to every expense type in the map.
        for (Map.Entry<ExpenseType, List<Action>> entry : expenseTypeListMap.entrySet()) {
            if (StringUtils.isNotEmpty(actionString)) {
                entry.getValue().add(Action.valueOf(actionString));
            } else {
                for (Action action : Action.values()) {
                    entry.getValue().add(action);
                }
            }
        }
        return CommonUtils.checkRole(expenseTypeListMap);
    }

    /**
     * Returns TRUE when CommonUtils.checkRoleforExpenseList returns a non-empty list for the
     * requested expense types, and FALSE otherwise.
     */
    @Override
    public Boolean checkAnyRoleForExpenseType(FilterRequestDTO filterRequestDTO) {
        if(CollectionUtils.isEmpty(CommonUtils.checkRoleforExpenseList(filterRequestDTO.getExpenseTypes())))
            return FALSE;
        return TRUE;
    }

    @Override
    public Boolean checkAnyRoleForExpenseType() {
        // Returns TRUE when CommonUtils.getFilters() yields at least one expense type.
        if(CollectionUtils.isEmpty(CommonUtils.getFilters()))
            return FALSE;
        return TRUE;
    }

    /**
     * Builds the rent profile DTO for a contract code. The address is copied with an empty string
     * when the second line is missing, and the state display name and OU name come from the cache.
     */
    @Override
    @Transactional
    public RentContractProfileDTO getRentContractProfileByContractCode(String contractCode) {
        VendorContract vendorContract = vendorContractRepository
                .findByCodeAndIsActiveIsTrue(contractCode);
        RentContractProfile rentContractProfile = vendorContract.getRentContractProfile();
        Address address = rentContractProfile.getAddress();
        AddressDTO addressDTO = AddressDTO.builder().addressLine1(address.getAddressLine1())
                .addressLine2(
                        StringUtils.isNotEmpty(address.getAddressLine2()) ? address.getAddressLine2()
                                : "")
                .city(address.getCity())
                .state(address.getState())
                .stateDisplayName(cacheFactory.getStateDisplayNameFromCode(address.getState()))
                .pincode(address.getPincode()).build();
        RentContractProfileDTO rentContractProfileDTO = RentContractProfileDTO.builder()
                .lineOfBusiness(rentContractProfile.getLineOfBusiness())
                .ouCode(rentContractProfile.getOuCode())
                .ouType(rentContractProfile.getOuType())
                .addressDTO(addressDTO)
                .propertyArea(rentContractProfile.getPropertyArea()).build();
        rentContractProfileDTO.setOuName(cacheFactory.getLocation(
                rentContractProfileDTO.getLineOfBusiness(), rentContractProfileDTO.getOuCode())
                .getOuName());
        return rentContractProfileDTO;
    }

    /**
     * Updates statuses in two passes that share one ledger list and are saved together at the end.
     * First, every contract whose expiry has passed and that is not already DISCARDED, EXPIRED or
     * REJECTED is closed. Then every APPROVED contract whose effective date has arrived becomes
     * ACTIVE. The returned list holds the closed contracts followed by the activated ones.
     */
    @Override
    @Transactional
    public List<VendorContract> activateAndExpireContracts() {
        List<EntityActionLedger> entityActionLedgers = new ArrayList<>();
        List<VendorContract> updatedContracts = new ArrayList<>();
        List<VendorContractStatus> expireStatuses = Arrays
                .asList(VendorContractStatus.APPROVED, VendorContractStatus.ACTIVE);
        List<VendorContract> expiredContractList = vendorContractRepository
                .findByExpiryDateLessThanEqualAndIsActiveIsTrueAndStatusNotIn(
                        CommonUtils
                                .convertTimeForContract(DateTime.now().getMillis(), true),
                        Arrays.asList(DISCARDED, EXPIRED, REJECTED));
        expiredContractList.forEach(expiredContract -> {
            // Only APPROVED or ACTIVE contracts become EXPIRED; a contract in any other remaining
            // status is DISCARDED instead.
            VendorContractStatus expireStatus = expireStatuses
                    .contains(expiredContract.getStatus()) ? EXPIRED : DISCARDED;
            EntityActionLedger entityActionLedger = EntityActionLedger.builder()
                    .toStateCode(expireStatus.toString())
                    .fromStateCode(expiredContract.getStatus().toString())
                    .createdTimestamp(DateTime.now())
                    .createdBy("system@contracts.example")
                    .entityCode(expiredContract.getCode())
                    .entityType(CommonUtils.getEntityType(expiredContract.getExpenseType()).name())
                    .build();
            expiredContract.setStatus(expireStatus);
            entityActionLedgers.add(entityActionLedger);
        });
        updatedContracts.addAll(expiredContractList);
        // Expiry is checked against today normalized with flag true, and activation against today
        // normalized with flag false.
        List<VendorContract> approvedContractList = vendorContractRepository
                .findByEffectiveDateLessThanEqualAndIsActiveIsTrueAndStatusEquals(
                        CommonUtils
                                .convertTimeForContract(DateTime.now().getMillis(), false), APPROVED);
        approvedContractList.forEach(contract -> {
            VendorContractStatus initialStatus = contract.getStatus();
            contract.setStatus(VendorContractStatus.ACTIVE);
            EntityActionLedger entityActionLedger = EntityActionLedger.builder()
                    .toStateCode(VendorContractStatus.ACTIVE.toString())
                    .fromStateCode(initialStatus.toString())
                    .createdTimestamp(DateTime.now())
                    .createdBy("system@contracts.example")
                    .entityCode(contract.getCode())
                    .entityType(CommonUtils.getEntityType(contract.getExpenseType()).name())
                    .build();
            entityActionLedgers.add(entityActionLedger);
        });
        updatedContracts.addAll(approvedContractList);
        // Ledger entries and contracts are written in two batch calls, so neither pass changes
        // anything stored until both have run.
        entityActionLedgerRepository.saveAll(entityActionLedgers);
        vendorContractRepository.saveAll(updatedContracts);
        return updatedContracts;
    }

    /**
     * Looks up the active transition row for this expense type, current status and action, and
     * returns its to-status as the next state. A missing row means the action is not allowed from
     * this status, and it throws.
     */
    private VendorContractStatus getNextState(ExpenseType expenseType,
            VendorContractStatus fromStatus, StateTransitionAction action) {

        StateTransition stateTransition = stateTransitionRepository
                .getByExpenseTypeAndFromStatusAndStateTransitionActionAndIsActiveIsTrue(expenseType,
                        fromStatus, action);
        if (stateTransition == null) {
            throw new VendorContractException("Invalid Action/Contract combination");
        }
        return stateTransition.getToStatus();
    }

    /**
     * Returns only the names of all pump types; an empty table throws VMSException.
     */
    @Override
    public List<PumpTypeDTO> getPumpTypes() {
        List<PumpType> pumpTypes = pumpTypeRepository.findAll();
        if (pumpTypes.isEmpty()) {
            throw new VMSException("Pump types cannot be null/empty");
        }
        List<PumpTypeDTO> pumpTypeDTOs = new ArrayList<>();
        pumpTypes.forEach(pumpType -> {
            pumpTypeDTOs.add(PumpTypeDTO.builder().name(pumpType.getName()).build());
        });
        return pumpTypeDTOs;
    }

    /**
     * Looks up the pump type by name and returns its loyalty-points basis together with the
     * loyalty-points and cashback slabs stored against its id, converted to DTOs.
     */
    @Override
    public DefaultSlabsDTO getDefaultSlabs(PumpTypeDTO pumpTypeDTO) {
        PumpType pumpType = pumpTypeRepository.findByName(pumpTypeDTO.getName());
        return DefaultSlabsDTO.builder()
                .loyaltyPointsBasis(pumpType.getLoyaltyPointsBasis())
                .loyaltyPointsSlabs(commercialSlabConverter.convertListFrom(
                        commercialSlabService.getSlabs(PUMP_TYPE, pumpType.getId(),
                                LOYALTY_POINTS)))
                .cashbackSlabs(commercialSlabConverter.convertListFrom(
                        commercialSlabService.getSlabs(PUMP_TYPE, pumpType.getId(), CASHBACK)))
                .build();
    }

    /**
     * Runs asynchronously in its own transaction. It loads the contract by code and has the
     * contract's expense service send the rejection mail.
     */
    @Async
    @Override
    @Transactional
    public void sendRejectedMail(String code) {
        VendorContract vendorContract = vendorContractRepository
                .findByCodeAndIsActiveIsTrue(code);
        getServiceByExpenseType(vendorContract.getExpenseType()).sendRejectedMail(vendorContract);
    }

    /**
     * Same pattern as sendRejectedMail: an asynchronous load by code, then the contract's expense
     * service sends the status-change mail.
     */
    @Async
    @Override
    @Transactional
    public void sendChangeStatusMail(String contractCode) {
        VendorContract vendorContract = vendorContractRepository
                .findByCodeAndIsActiveIsTrue(contractCode);
        getServiceByExpenseType(vendorContract.getExpenseType())
                .sendChangeStatusMail(vendorContract);
    }

    @Override
    @Transactional
    public void sendExpiryMail(ExpenseType expenseType) {
        // Selects the contracts of one type that are ACTIVE or APPROVED and expire within
        // Constants.THIRTY days from now, then passes them to that type's service in a single
        // call.
        List<VendorContract> vendorContracts = vendorContractRepository
                .findByExpiryDateLessThanEqualAndIsActiveIsTrueAndStatusInAndExpenseType(
                        CommonUtils
                                .convertTimeForContract(DateTime.now().plusDays(Constants.THIRTY).getMillis(),
                                        false), Arrays.asList(ACTIVE, APPROVED), expenseType);
        getServiceByExpenseType(expenseType).sendExpiryMail(vendorContracts);
    }

    @Override
    @Transactional
    public void sendActivationMail(Map<ExpenseType, List<VendorContract>> map) {
        // Each map entry is handed as a whole list to the service for its expense type.
        map.forEach((key, value) -> getServiceByExpenseType(key).sendActivationMail(value));
    }

    /**
     * Publishes events for EXPIRED contracts of one type within the from-to window.
     */
    @Override
    public void sendExpiredContractToPrime(ExpenseType expenseType, Long from, Long to) {
        List<VendorContract> vendorContracts = vendorContractRepository
                .getExpiredContracts(EXPIRED, expenseType, from, to);
        for (VendorContract vendorContract : vendorContracts) {
            // Each contract is sent inside its own try block, so one failure is logged by code and
            // the remaining contracts are still sent.
            try {
                sendContractEvent(vendorContract);
            } catch (Exception e) {
                log.error("failed to send expired contract event to prime, code: {}",
                        vendorContract.getCode());
            }
        }
    }

    @Override
    @Transactional
    public RlhFeederContractDTO getActiveRlhContract(String vendorCode, Long timestamp) {
        // A null timestamp means now.
        if (timestamp == null) {
            timestamp = System.currentTimeMillis();
        }
        VendorContract vendorContract = vendorContractRepository
                .getRlhActiveContractAt(vendorCode, timestamp);
        if (vendorContract == null) {
            return null;
        }
        return (RlhFeederContractDTO) rlhFeederContractService.viewExpenseContract(vendorContract);
    }

    /**
     * Routes contract events by expense type: FUEL goes through sendContractToPrime; RLH_FEEDER,
     * BP and RP go through sendContractToZoom; every other type is ignored.
     */
    @Override
    public void sendContractEvent(VendorContract vendorContract) {
        switch (vendorContract.getExpenseType()) {
            case FUEL:
                sendContractToPrime(vendorContract);
                break;
            case RLH_FEEDER:
            case BP:
            case RP:
                sendContractToZoom(vendorContract);
                break;
            default:
                break;
        }
    }

    /**
     * Converts the fuel contract, adds site control and billing-address data from VmsClient, then
     * publishes the result.
     */
    private void sendContractToPrime(VendorContract vendorContract) {
        FuelContractPrimeEventDTO fuelContractPrimeEventDTO = fuelContractService.convertFromContractToPrimeEvent(vendorContract);
        setSiteExpenseData(fuelContractPrimeEventDTO);
        contractEventProducer.sendContractEvent(fuelContractPrimeEventDTO);
    }

    /**
     * Rebuilds the expense-specific DTO through convertForEvent and publishes it directly for any
     * expense type, bypassing the routing in sendContractEvent.
     */
    @Override
    @Transactional
    public void reTriggerContractUpdateToExpenseBilling(String vendorContractCode) {
        log.info("Re-triggering event for vendor contract code: {}", vendorContractCode);
        VendorContract contract = vendorContractRepository.findByCodeAndIsActiveIsTrue(vendorContractCode);
        contractEventProducer.sendContractEvent(convertForEvent(contract));
    }

    private void sendContractToZoom(VendorContract vendorContract) {
        // Only ACTIVE contracts are published; any other status returns without sending.
        if(!VendorContractStatus.ACTIVE.equals(vendorContract.getStatus())){
            return;
        }
        VendorContractZoomEventDTO dto;
        switch (vendorContract.getExpenseType()) {
            case RLH_FEEDER:
                dto = rlhFeederContractService.convertFromContractToZoomEventDTO(vendorContract);
                break;
            case BP:
                dto = bpService.convertFromContractToZoomEventDTO(vendorContract);
                break;
            case RP:
                dto = rpService.convertFromContractToZoomEventDTO(vendorContract);
                break;
            default:
                throw new UnsupportedOperationException();
        }
        // The legal entity name is looked up by vendor code and is an empty string when that
        // lookup fails.
        dto.setLegalEntityName(getVendorNameByCode(dto.getVendorCode()));
        contractEventProducer.sendContractEvent(dto);
    }

    /**
     * Searches vendors by code and returns the legal entity name of the first result. A null or
     * empty response and any exception all give an empty string, so callers never see a failure
     * from this lookup.
     */
    public String getVendorNameByCode(String vendorCode) {
        try {
            Response<List<VendorSearchDTO>> response = vmsClient.searchVendorCode(cacheFactory.getBearerToken(), vendorCode);
            if(response == null || !CollectionUtils.isNotEmpty(response.getResponse())) {
                return "";
            }
            return response.getResponse().get(0).getLegalEntityName();
        } catch (Exception e) {
            log.error("error while getting vendor name, code: {} ,error: {}", vendorCode, ExceptionUtils.getFullStackTrace(e));
        }
        return "";
    }

    /**
     * Central routing from expense type to service. The five rent types share one service,
     * HOUSEKEEPING and SECURITY share the manpower service, and any other type throws.
     */
    private ExpenseService getServiceByExpenseType(ExpenseType expenseType) {
        switch (expenseType) {
            case OFFICE_RENT:
            case PARKING_RENT:
            case MAINTENANCE_RENT:
            case RESIDENTIAL_RENT:
            case EQUIPMENT_RENT:
                return rentContractService;
            case FUEL:
                return fuelContractService;
            case FAUJI:
                return faujiContractService;
            case HOUSEKEEPING:
            case SECURITY:
                return manpowerContractService;
            case RLH_FEEDER:
                return rlhFeederContractService;
            case BP:
                return bpService;
            case RP:
                return rpService;
            default:
                throw new VendorContractException("Expense contract not yet added");
        }
    }

    /**
     * Sets whether the site allows the fuel service, then looks up the site address by vendor code
     * and site code joined with Constants.COLON.
     */
    private void setSiteExpenseData(FuelContractPrimeEventDTO fuelContractPrimeEventDTO) {
        fuelContractPrimeEventDTO.setSiteExpenseActive(getSiteExpenseActive(fuelContractPrimeEventDTO.getSiteCode(),
                ExpenseType.FUEL));
        Response<VendorStateAddressDTO> addressDTOResponse = vmsClient
                .getSiteAddress(Constants.BEARER_PREFIX + cacheFactory.getSsoToken(), ExpenseType.FUEL,
                        fuelContractPrimeEventDTO.getVendorCode() + Constants.COLON
                                + fuelContractPrimeEventDTO.getSiteCode());
        // The address string, city and state code are set only when a response body exists;
        // otherwise they keep the values from the conversion.
        if (addressDTOResponse != null && addressDTOResponse.getResponse() != null) {
            AddressDTO addressDTO = addressDTOResponse.getResponse().getBillingAddressDTO();
            fuelContractPrimeEventDTO.setAddressString(getAddressString(addressDTO));
            fuelContractPrimeEventDTO.setCity(addressDTO.getCity());
            fuelContractPrimeEventDTO.setStateCode(addressDTO.getState());
        }

    }

    /**
     * Returns the allowService flag of the first site-control entry whose expense type matches. An
     * empty site code, no response or no matching entry gives FALSE, and the empty site code case
     * makes no remote call at all.
     */
    private Boolean getSiteExpenseActive(String siteCode, ExpenseType expenseType) {
        if (StringUtils.isEmpty(siteCode)) {
            return FALSE;
        }
        Response<List<SiteLiteDTO>> response = vmsClient.getSiteControl(
                Constants.BEARER_PREFIX + cacheFactory.getSsoToken(),
                Arrays.asList(siteCode));
        if (response != null && CollectionUtils.isNotEmpty(response.getResponse())) {
            for (SiteLiteDTO siteLiteDTO : response.getResponse()) {
                if (expenseType.equals(siteLiteDTO.getExpenseType())) {
                    return siteLiteDTO.getAllowService();
                }
            }
        }
        return FALSE;
    }

    /**
     * Makes one batch site-control call for all site codes, and each request entry takes the
     * allowService of the entry with the same site code and expense type. Entries with no match
     * keep the false set by checkValidRequest.
     */
    private void setSiteExpenseForSiteCodes(Set<String> siteCodes,
            List<VendorActiveDTO> vendorActiveDTOS) {
        if (CollectionUtils.isEmpty(siteCodes)) {
            return;
        }
        Response<List<SiteLiteDTO>> response = vmsClient.getSiteControl(
                Constants.BEARER_PREFIX + cacheFactory.getSsoToken(), new ArrayList<>(siteCodes));
        if (response != null && CollectionUtils.isNotEmpty(response.getResponse())) {
            for (SiteLiteDTO siteLiteDTO : response.getResponse()) {
                for (VendorActiveDTO vendorActiveDTO : vendorActiveDTOS) {
                    if (siteLiteDTO.getCode().equals(vendorActiveDTO.getSiteCode()) && vendorActiveDTO
                            .getExpenseType().equals(siteLiteDTO.getExpenseType())) {
                        vendorActiveDTO.setAllowService(siteLiteDTO.getAllowService());
                    }
                }
            }
        }
    }

    /**
     * Joins the non-empty address parts, each followed by Constants.COLON, then removes the last
     * character of the built string. The state is shown by its cached display name, and an empty
     * result is returned unchanged.
     */
    private String getAddressString(AddressDTO addressDTO) {
        StringBuilder addressString = new StringBuilder();
        appendIfNotEmpty(addressDTO.getAddressLine1(), addressString);
        appendIfNotEmpty(addressDTO.getAddressLine2(), addressString);
        appendIfNotEmpty(addressDTO.getCity(), addressString);
        appendIfNotEmpty(cacheFactory.getStateDisplayNameFromCode(addressDTO.getState()),
                addressString);
        appendIfNotEmpty(addressDTO.getContact(), addressString);
        return addressString.length() > 0 ? addressString.toString()
                .substring(0, addressString.length() - 1) : addressString.toString();
    }

    private void appendIfNotEmpty(String line, StringBuilder stringBuilder) {
        if (StringUtils.isNotEmpty(line)) {
            stringBuilder.append(line).append(Constants.COLON);
        }
    }

    /**
     * Validates the request, then updates the caller's own DTOs. RP entries with service request
     * type DELIVERY skip both later steps and keep the defaults set by checkValidRequest. The
     * filtered lists hold the same objects as the request, so whatever the type services and the
     * site-control step set shows up in the original list that is returned.
     */
    @Override
    @Transactional
    public List<VendorActiveDTO> checkActiveVendor(List<VendorActiveDTO> vendorActiveDTOS) {
        checkValidRequest(vendorActiveDTOS);
        List<VendorActiveDTO> dtoIgnoreDeliveryRP = vendorActiveDTOS.stream()
                .filter(dto -> !(RP.equals(dto.getExpenseType()) && ServiceRequestType.DELIVERY
                        .equals(dto.getServiceRequestType())))
                .collect(Collectors.toList());
        List<VendorActiveDTO> bpList = dtoIgnoreDeliveryRP.stream()
                .filter(dto -> BP.equals(dto.getExpenseType())).collect(Collectors.toList());
        List<VendorActiveDTO> rpList = dtoIgnoreDeliveryRP.stream()
                .filter(dto -> RP.equals(dto.getExpenseType())).collect(Collectors.toList());
        List<VendorActiveDTO> rlhFeederList = dtoIgnoreDeliveryRP.stream()
                .filter(dto -> RLH_FEEDER.equals(dto.getExpenseType()))
                .collect(Collectors.toList());
        // Each service receives only the entries of its own type; an empty list is still passed
        // when none are present.
        bpService.getActiveVendorSite(bpList);
        rpService.getActiveVendorSite(rpList);
        rlhFeederContractService.getActiveVendorSite(rlhFeederList);

        // Only non-empty site codes are queried, and duplicates collapse in the set.
        Set<String> siteCodes = dtoIgnoreDeliveryRP.stream().map(VendorActiveDTO::getSiteCode)
                .filter(StringUtils::isNotEmpty).collect(Collectors.toSet());

        setSiteExpenseForSiteCodes(siteCodes, dtoIgnoreDeliveryRP);
        return vendorActiveDTOS;
    }

    @Override
    @Transactional
    public List<VendorActiveUserDTO> checkActiveVendorUser(List<String> vendorCodes) {
        // Starts every vendor at FALSE for BP and RP, then lets the BP and RP services update the
        // same DTOs. At most 10 codes are accepted.
        checkValidRequestUser(vendorCodes);
        List<VendorActiveUserDTO> vendorActiveUserDTOs = new ArrayList<>();
        for (String vendorCode : vendorCodes) {
            VendorActiveUserDTO vendorActiveUserDTO = new VendorActiveUserDTO();
            vendorActiveUserDTO.setVendorCode(vendorCode);
            vendorActiveUserDTO.setExpenseTypeVsActive(new HashMap<>());
            vendorActiveUserDTO.getExpenseTypeVsActive().put(ExpenseType.BP, Boolean.FALSE);
            vendorActiveUserDTO.getExpenseTypeVsActive().put(ExpenseType.RP, Boolean.FALSE);
            vendorActiveUserDTOs.add(vendorActiveUserDTO);
        }
        bpService.getAndUpdateActiveVendorForUser(vendorActiveUserDTOs);
        rpService.getAndUpdateActiveVendorForUser(vendorActiveUserDTOs);
        return vendorActiveUserDTOs;
    }

    @Override
    public List<FaujiVendorDTO> getActiveFaujiVendors() {
        return vendorContractRepository.getActiveFaujiVendors();
    }

    /**
     * Requests must hold 1 to 10 vendor codes.
     */
    private void checkValidRequestUser(List<String> vendorCodes) {
        if (CollectionUtils.isEmpty(vendorCodes)) {
            throw new VendorContractException("empty request list");
        }
        if (vendorCodes.size() > 10) {
            throw new VendorContractException("request size too large, LIMIT 10");
        }
    }

    /**
     * Accepts 1 to 10 entries. Each entry needs an expense type and a vendor code, BP and RP
     * entries also need an OU code, and only BP, RP and RLH_FEEDER are allowed.
     */
    private void checkValidRequest(List<VendorActiveDTO> vendorActiveDTOS) {
        if (CollectionUtils.isEmpty(vendorActiveDTOS)) {
            throw new VendorContractException("empty request list");
        }
        if (vendorActiveDTOS.size() > 10) {
            throw new VendorContractException("request size too large, LIMIT 10");
        }
        // A single timestamp is taken once, so every entry without its own timestamp shares the
        // same instant.
        Long timestamp = DateTime.now().getMillis();
        for (VendorActiveDTO vendorActiveDTO : vendorActiveDTOS) {
            if (vendorActiveDTO.getExpenseType() == null || vendorActiveDTO.getVendorCode() == null) {
                throw new VendorContractException("vendor-code or expense-type cannot be empty");
            }
            if ((BP.equals(vendorActiveDTO.getExpenseType()) || RP
                    .equals(vendorActiveDTO.getExpenseType())) && StringUtils
                    .isEmpty(vendorActiveDTO.getOuCode())) {
                throw new VendorContractException(
                        "ou-code cannot be empty for BP and BP vendor checks");
            }
            if (!BP.equals(vendorActiveDTO.getExpenseType()) && !RP
                    .equals(vendorActiveDTO.getExpenseType()) && !RLH_FEEDER
                    .equals(vendorActiveDTO.getExpenseType())) {
                throw new VendorContractException("only BP, RP, RLH_FEEDER expense types are allowed");
            }
            if (vendorActiveDTO.getTimestamp() == null) {
                vendorActiveDTO.setTimestamp(timestamp);
            }
            // allowService is reset to false on every entry, so an entry that no later step
            // updates answers false.
            vendorActiveDTO.setAllowService(false);
        }
    }
}
