/*
 * Turns fuel vendor-contract requests into stored entities, turns those entities back into view
 * DTOs and event DTOs, and sends email notifications as a contract changes state. Creation
 * validates the request, builds a FuelContractDetails child and stamps the parent with dates, the
 * FUEL expense type, the site code as reference and the first pending status. Viewing and
 * prime-event conversion read the same child and then load OU details and commercial slabs through
 * repositories keyed by the child's id. Each mail path builds a list of table rows (a header row
 * first), adds hyperlinks built from compassLink, and renders them through
 * CommonUtils.velocityEvaluator with the shared default template before calling the notification
 * client.
 */
package com.dortavik.compass.vendorcontract.service.impl;

import com.dortavik.compass.vendorcontract.cache.ICacheFactory;
import com.dortavik.compass.vendorcontract.client.IUserManagementClient;
import com.dortavik.compass.vendorcontract.client.NotificationClient;
import com.dortavik.compass.vendorcontract.client.VmsClient;
import com.dortavik.compass.vendorcontract.converter.impl.CommercialSlabConverter;
import com.dortavik.compass.vendorcontract.converter.impl.OUDetailsConverter;
import com.dortavik.compass.vendorcontract.entity.mysql.CommercialSlab;
import com.dortavik.compass.vendorcontract.entity.mysql.OUDetails;
import com.dortavik.compass.vendorcontract.entity.mysql.VendorContract;
import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity;
import com.dortavik.compass.vendorcontract.entity.mysql.fuel.FuelContractDetails;
import com.dortavik.compass.vendorcontract.repository.mysql.OUDetailsRepository;
import com.dortavik.compass.vendorcontract.repository.mysql.PumpTypeRepository;
import com.dortavik.compass.vendorcontract.service.CommercialSlabService;
import com.dortavik.compass.vendorcontract.service.ExpenseService;
import com.dortavik.compass.vendorcontract.utils.CommonUtils;
import com.dortavik.compass.vendorcontract.utils.Constants;
import com.dortavik.compass.vendorcontract.utils.LogStringConstants;
import com.dortavik.compass.vendorcontractapi.dto.CommercialSlabDTO;
import com.dortavik.compass.vendorcontractapi.dto.VendorContractDTO;
import com.dortavik.compass.vendorcontractapi.dto.fuel.FuelContractDTO;
import com.dortavik.compass.vendorcontractapi.dto.fuel.FuelContractPrimeEventDTO;
import com.dortavik.compass.vendorcontractapi.dto.fuel.PumpTypeDTO;
import com.dortavik.compass.vendorcontractapi.enums.OUEntityName;
import com.dortavik.compass.vendorcontractapi.enums.SlabEntityName;
import com.dortavik.compass.vendorcontractapi.enums.SlabType;
import com.dortavik.compass.vendorcontractapi.enums.VendorContractStatus;
import com.dortavik.finance.constants.EntityType;
import com.dortavik.finance.dto.EmailTemplateDTO;
import com.dortavik.finance.entity.mysql.EntityActionLedger;
import com.dortavik.finance.repository.mysql.EntityActionLedgerRepository;
import com.dortavik.finance.response.Response;
import com.dortavik.notification.common.request.SendEmailRequest;
import com.dortavik.notification.common.response.SendEmailResponse;
import com.dortavik.vms.dtos.UserDTO;
import com.dortavik.vms.dtos.VendorSiteSearchDTO;
import com.dortavik.vms.enums.ExpenseType;
import com.dortavik.vms.exceptions.VMSException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * @Description: Service implementation expense type "Fuel"
 */
@Service
@Qualifier("FuelContract")
public class FuelServiceImpl implements ExpenseService {

    private static final Logger log = LoggerFactory.getLogger(FuelServiceImpl.class);

    @Autowired private CommercialSlabService commercialSlabService;
    @Autowired private OUDetailsRepository ouDetailsRepository;
    @Autowired private PumpTypeRepository pumpTypeRepository;
    @Autowired private OUDetailsConverter ouDetailsConverter;
    @Autowired private CommercialSlabConverter commercialSlabConverter;
    @Autowired EmailTemplateService emailTemplateService;
    @Autowired EntityActionLedgerRepository entityActionLedgerRepository;
    @Autowired private NotificationClient notificationClient;
    /**
     * Supplies the SSO token that getSiteDetails sends as a bearer token to the VMS client.
     */
    @Autowired ICacheFactory cacheFactory;
    @Autowired IUserManagementClient userManagementClient;
    @Autowired VmsClient vmsClient;
    /**
     * Base address handed to CommonUtils.createHyperLinks, so every mail links its contracts back
     * to this application.
     */
    @Value("${compass.url}")
    private String compassLink;

    /**
     * Each table header string is split on commas into columns, so a column title cannot itself
     * hold a comma; the date column uses a hyphen or a pipe instead. Every row builder below adds
     * exactly one cell per column, in this order: six for rejection, five for expiry, seven for
     * approval and seven for activation.
     */
    private static final String REJECTED_TABLE_HEADERS = "Contract Code,Expense Type,Vendor Name (Vendor Code),Site Name (Site Code),"
        + "List of OUs,Effective-Expiry Date";
    private static final String EXPIRY_TABLE_HEADERS = "Contract Code,Expense Type,Site Code,Expiry Date,Days to Expire";
    private static final String APPROVAL_TABLE_HEADERS = "Contract Code,Status,Vendor Name (Vendor Code),Site Name (Site Code),"
        + "List of OUs,Effective|Expiry Date,Submitted by";
    private static final String ACTIVATION_TABLE_HEADERS = "Contract Code,Expense Type,Vendor Code,Effective|Expiry Date,"
        + "Credit Period,Discount(From - To),Submitted by";
    /**
     * Positions matter: index 0 takes the stage name, 1 is used as written, 2 takes the rejecting
     * user and 3 the remarks; createRejectedEmailContent fills them by index and rebuilds the list
     * in this order.
     */
    private static final List<String> REJECTED_HEADER = Arrays.asList("Sorry, the below contract has been rejected at %s. You can see the "
            + "rejection reason below.", "Next step: Please correct the contract and re-submit it for approval.", "Rejected"
        + " By: %s", "Rejection Reason: %s");
    private static final List<String> REJECTED_FOOTER = Arrays.asList("Keep fighting the good fight!", "Team Compass");
    /**
     * The %s in the second line is filled with the display name of the contract's current status,
     * which names the approval step now waiting.
     */
    private static final List<String> APPROVAL_HEADER = Arrays.asList("New contracts have been created and submitted for approval.",
        "Next step: %s");
    private static final List<String> APPROVAL_FOOTER = Arrays.asList("Stay tuned for more updates!", "Team Compass");
    private static final List<String> ACTIVATION_HEADER = Arrays.asList("The below contract has been activated");
    private static final List<String> ACTIVATION_FOOTER = Arrays.asList("Best", "Team Compass");
    /**
     * Rows are only added when a contract is 0, 1, 3, 7, 15 or 30 days from expiry, so the same
     * fixed text is sent for each of those milestones.
     */
    private static final List<String> EXPIRY_HEADER = Arrays.asList("Second Alert: Below contracts is about to expire in next 30 days. ",
        "Please take required action before the contract expires.");
    private static final List<String> EXPIRY_FOOTER = Arrays.asList("Best", "Team Compass");


    /**
     * Casts the generic DTO to the fuel type, so a caller must route only fuel requests here; a
     * different DTO subtype fails with ClassCastException before any validation runs.
     */
    @Override
    @Transactional
    public VendorContract createExpenseContract(VendorContract vendorContract, VendorContractDTO vendorContractDTO) {
        FuelContractDTO fuelContractDTO = (FuelContractDTO) vendorContractDTO;
        validateContractCreationDTO(fuelContractDTO);
        return convert(vendorContract, fuelContractDTO);
    }

    /**
     * Builds the read model from the stored contract plus OU details and slabs loaded on each
     * call.
     */
    @Override
    public FuelContractDTO viewExpenseContract(VendorContract vendorContract) {
        return convert(vendorContract);
    }

    /**
     * Chooses the mail by status: ACTIVE sends the activation mail to the creator, APPROVED sends
     * nothing, and any other status sends a pending-approval mail to the approvers for that status
     * and expense type. Any exception is logged and swallowed, so a mail failure never reaches the
     * caller.
     */
    @Override
    public void sendChangeStatusMail(VendorContract vendorContract) {
        try {
            EmailTemplateDTO emailTemplateDTO = emailTemplateService.getByCode(Constants.CONTRACT_DEFAULT_EMAIL_TEMPLATE);
            if (VendorContractStatus.ACTIVE.equals(vendorContract.getStatus())) {
                sendActivationMail(Collections.singletonList(vendorContract));
            } else if (!VendorContractStatus.APPROVED.equals(vendorContract.getStatus())) {
                String content = createPendingApprovalContent(vendorContract, emailTemplateDTO);
                // Recipients come from the user-management service; an empty approver list still
                // produces a request with no addresses.
                List<UserDTO> approvers = userManagementClient.getApproverByContractStatus(vendorContract.getStatus(),
                    vendorContract.getExpenseType());
                List<String> toList = approvers.stream().map(UserDTO::getEmail).collect(Collectors.toList());
                SendEmailRequest sendEmailRequest = CommonUtils.prepareEmailRequest(emailTemplateDTO, toList,
                    "New contracts submitted (Pending Approval)", content);
                log.info("sending email for vendor contract notification {}.", sendEmailRequest);
                Response<SendEmailResponse> response = notificationClient.sendEmail(Constants.SERVICE_NAME, sendEmailRequest);
                log.info(LogStringConstants.INFO_NOTIFICATION_API_RESPONSE_LOG, sendEmailRequest, response);
            }
        } catch (Exception exception) {
            log.error("error while sending pending approval notification code: {} exception: {}", vendorContract.getCode(),
                ExceptionUtils.getFullStackTrace(exception));
        }
    }

    /**
     * Date checks run first in CommonUtils.validateContractDates, then a single VMSException
     * covers any missing mandatory field. Discount and loyalty slab lists must be present but may
     * be empty.
     */
    private void validateContractCreationDTO(FuelContractDTO fuelContractDTO) {
        CommonUtils.validateContractDates(fuelContractDTO.getEffectiveDate(), fuelContractDTO.getExpiryDate());
        if(fuelContractDTO.getVendorCode() == null || fuelContractDTO.getSiteCode() == null || fuelContractDTO.getBillingCycle() == null
            || fuelContractDTO.getCreditPeriod() == null || fuelContractDTO.getDiscountBasis() == null
            || fuelContractDTO.getDiscountSlabs() == null || fuelContractDTO.getLoyaltyPointsBasis() == null
            || fuelContractDTO.getLoyaltyPointsSlabs() == null){
            throw new VMSException("Mandatory fsc contract fields missing.");
        }
    }

    /**
     * Fills the parent contract in place and returns the same instance; the caller's object is
     * mutated, not copied.
     */
    private VendorContract convert(VendorContract vendorContract, FuelContractDTO fuelContractDTO) {
        if (fuelContractDTO == null) {
            return null;
        }
        FuelContractDetails fuelContractDetails = convert(fuelContractDTO, vendorContract);
        vendorContract.setFuelContractDetails(fuelContractDetails);
        // The effective and expiry dates go through the same helper with opposite flags (true,
        // then false), so the two bounds are normalized differently.
        vendorContract.setEffectiveDate(CommonUtils.convertTimeForContract(fuelContractDTO.getEffectiveDate(), true));
        vendorContract.setExpiryDate(CommonUtils.convertTimeForContract(fuelContractDTO.getExpiryDate(), false));
        vendorContract.setExpenseType(ExpenseType.FUEL);
        vendorContract.setReference(fuelContractDTO.getSiteCode());
        // Every newly created or re-submitted fuel contract starts at expense-owner approval
        // whatever status the caller had set.
        vendorContract.setStatus(VendorContractStatus.PENDING_EXPENSE_OWNER_APPROVAL);
        return vendorContract;
    }

    /**
     * Resolves the pump type by name through the repository rather than trusting the DTO, and
     * links the child back to its parent contract. Slab and OU lists from the DTO are not copied
     * into this entity.
     */
    private FuelContractDetails convert(FuelContractDTO fuelContractDTO, VendorContract vendorContract) {
        return FuelContractDetails.builder().vendorCode(fuelContractDTO.getVendorCode()).siteCode(fuelContractDTO.getSiteCode())
                .pumpType(pumpTypeRepository.findByName(fuelContractDTO.getPumpType().getName()))
                .billingCycle(fuelContractDTO.getBillingCycle()).creditPeriod(fuelContractDTO.getCreditPeriod())
                .discountBasis(fuelContractDTO.getDiscountBasis()).loyaltyPointsBasis(fuelContractDTO.getLoyaltyPointsBasis())
                .vendorContract(vendorContract).build();
    }

    /**
     * Reverse of creation: copies the shared fields through CommonUtils, then the fuel fields,
     * then issues one OU query and three slab queries.
     */
    private FuelContractDTO convert(VendorContract vendorContract) {
        FuelContractDetails fuelContractDetails = vendorContract.getFuelContractDetails();
        FuelContractDTO fuelContractDTO = new FuelContractDTO();
        CommonUtils.convertBasicContractDetails(vendorContract, fuelContractDTO);
        fuelContractDTO.setVendorCode(fuelContractDetails.getVendorCode());
        fuelContractDTO.setSiteCode(fuelContractDetails.getSiteCode());
        fuelContractDTO.setPumpType(PumpTypeDTO.builder().name(fuelContractDetails.getPumpType().getName()).build());
        fuelContractDTO.setBillingCycle(fuelContractDetails.getBillingCycle());
        fuelContractDTO.setCreditPeriod(fuelContractDetails.getCreditPeriod());
        fuelContractDTO.setDiscountBasis(fuelContractDetails.getDiscountBasis());
        fuelContractDTO.setLoyaltyPointsBasis(fuelContractDetails.getLoyaltyPointsBasis());
        // OU details are stored apart from the contract and found by table name plus the fuel
        // details id.
        fuelContractDTO
            .setOuDetails(ouDetailsConverter.convertListFrom(ouDetailsRepository
                .findByTableNameAndTableId(OUEntityName.FUEL_CONTRACT_DETAILS, fuelContractDetails.getId())));
        fuelContractDTO
            .setDiscountSlabs(commercialSlabConverter.convertListFrom(commercialSlabService
                .getSlabs(SlabEntityName.FUEL_CONTRACT_DETAILS, fuelContractDetails.getId(), SlabType.DISCOUNT)));
        fuelContractDTO
            .setLoyaltyPointsSlabs(commercialSlabConverter.convertListFrom(commercialSlabService
                .getSlabs(SlabEntityName.FUEL_CONTRACT_DETAILS, fuelContractDetails.getId(), SlabType.LOYALTY_POINTS)));
        // Cashback slabs are keyed by the pump type id, not the contract, so every contract on the
        // same pump type shows the same cashback slabs.
        fuelContractDTO
            .setCashbackSlabs(commercialSlabConverter.convertListFrom(commercialSlabService
                .getSlabs(SlabEntityName.PUMP_TYPE, fuelContractDetails.getPumpType().getId(), SlabType.CASHBACK)));
        return fuelContractDTO;
    }

    /**
     * Mails the contract's creator the stage it was rejected at, who rejected it and why;
     * createdBy is used directly as the recipient address.
     */
    @Override
    @Transactional
    public void sendRejectedMail(VendorContract vendorContract) {
        // A discarded contract gets no rejection mail.
        if (VendorContractStatus.DISCARDED.equals(vendorContract.getStatus())) {
            return;
        }
        // Errors in the ledger lookup, the site lookup or the send are logged with the contract
        // code and not rethrown.
        try {
            EmailTemplateDTO emailTemplateDTO = emailTemplateService.getByCode(Constants.CONTRACT_DEFAULT_EMAIL_TEMPLATE);
            String content = createRejectedEmailContent(vendorContract, emailTemplateDTO);
            SendEmailRequest sendEmailRequest = CommonUtils.prepareEmailRequest(emailTemplateDTO, Collections
                .singletonList(vendorContract.getCreatedBy()), String.format("Contract Rejected: %s - %s",
                vendorContract.getFuelContractDetails().getSiteCode(), vendorContract.getExpenseType()), content);
            log.info("sending email for vendor contract notification {}.", sendEmailRequest);
            Response<SendEmailResponse> response = notificationClient.sendEmail(Constants.SERVICE_NAME, sendEmailRequest);
            log.info(LogStringConstants.INFO_NOTIFICATION_API_RESPONSE_LOG, sendEmailRequest, response);
        } catch (Exception e) {
            log.error("{} code had exception in sending rejection email {}", vendorContract.getCode(), ExceptionUtils.getFullStackTrace(e));
        }
    }

    /**
     * Groups the contracts by creator and sends each creator at most one mail listing only their
     * contracts that hit a milestone day. No exception is caught here, so a failure while building
     * or sending one creator's mail stops the groups that follow.
     */
    @Override
    public void sendExpiryMail(List<VendorContract> vendorContracts) {
        EmailTemplateDTO emailTemplateDTO = emailTemplateService.getByCode(Constants.CONTRACT_DEFAULT_EMAIL_TEMPLATE);
        // Example: creator A has contracts expiring in 7 and 10 days, creator B in 12 days. A gets
        // one mail with only the 7-day row; B is skipped.
        Map<String, List<VendorContract>> emailVsContract = vendorContracts.stream()
            .collect(Collectors.groupingBy(BaseAuditableEntity::getCreatedBy));
        emailVsContract.forEach((key, value) -> {
            // Skips a creator when none of their contracts is on a milestone day, so no mail goes
            // out with a header row and no data rows.
            if (!checkEmailNeeded(value)) {
                return;
            }
            String content = createExpiryEmailContent(value, emailTemplateDTO);
            SendEmailRequest sendEmailRequest = CommonUtils.prepareEmailRequest(emailTemplateDTO, Collections.singletonList(key),
                                                                                "Contracts Expiring - Fuel", content);
            log.info("sending email for vendor contract expiry notification {}.", sendEmailRequest);
            Response<SendEmailResponse> response = notificationClient.sendEmail(Constants.SERVICE_NAME, sendEmailRequest);
            log.info(LogStringConstants.INFO_NOTIFICATION_API_RESPONSE_LOG, sendEmailRequest, response);
        });
    }

    /**
     * Returns true if at least one contract in the group is 0, 1, 3, 7, 15 or 30 days from expiry
     * by CommonUtils.getDaysBetween. An AtomicBoolean is used because a local set inside the
     * lambda must be effectively final.
     */
    private boolean checkEmailNeeded(List<VendorContract> vendorContractList) {
        AtomicBoolean emailNeeded = new AtomicBoolean(false);
        vendorContractList.forEach(vendorContract -> {
            int daysBetween = CommonUtils.getDaysBetween(vendorContract.getExpiryDate(), DateTime.now().getMillis());
            // This milestone set must match the one in createExpiryContent, or a mail could be
            // sent with no rows, or a due contract could be left out.
            if (daysBetween == 0 || daysBetween == 1 || daysBetween == 3 || daysBetween == 7 || daysBetween == 15 || daysBetween == 30) {
                emailNeeded.set(true);
            }
        });
        return emailNeeded.get();
    }

    /**
     * Sends one mail per contract to its creator, with the site code and expense type in the
     * subject. Unlike the status and rejection senders, exceptions are not caught here.
     */
    @Override
    public void sendActivationMail(List<VendorContract> vendorContracts) {
        EmailTemplateDTO emailTemplateDTO = emailTemplateService.getByCode(Constants.CONTRACT_DEFAULT_EMAIL_TEMPLATE);
        vendorContracts.forEach(contract -> {
            String content = createActivationEmailContent(contract, emailTemplateDTO);
            SendEmailRequest sendEmailRequest = CommonUtils.prepareEmailRequest(emailTemplateDTO, Collections.singletonList(contract
                .getCreatedBy()), String.format("Contract Activated: %s - %s", contract.getFuelContractDetails().getSiteCode(),
                contract.getExpenseType()), content);
            log.info("sending email for vendor contract expiry notification {}.", sendEmailRequest);
            Response<SendEmailResponse> response = notificationClient.sendEmail(Constants.SERVICE_NAME, sendEmailRequest);
            log.info(LogStringConstants.INFO_NOTIFICATION_API_RESPONSE_LOG, sendEmailRequest, response);
        });
    }

    /**
     * Takes the newest ledger entry whose target state is the contract's current status; its
     * from-state gives the stage that rejected it, and its author and remarks fill the header. An
     * empty ledger result makes get(0) throw, which sendRejectedMail catches and logs.
     */
    private String createRejectedEmailContent(VendorContract vendorContract, EmailTemplateDTO emailTemplateDTO) {
        EntityActionLedger entityActionLedger = entityActionLedgerRepository
            .findByEntityCodeInAndEntityTypeAndToStateCodeOrderByCreatedTimestampDesc(
                Collections.singletonList(vendorContract.getCode()), EntityType.VENDOR_CONTRACT_FUEL.name(),
                vendorContract.getStatus().name()).get(0);
        List<List<String>> cells = createRejectedSingletonContent(vendorContract);
        // The from-state code must be a VendorContractStatus constant name, or valueOf throws
        // IllegalArgumentException.
        String headerFirst = String.format(REJECTED_HEADER.get(0),
                VendorContractStatus.valueOf(entityActionLedger.getFromStateCode()).getName());
        String headerRejectedBy = String.format(REJECTED_HEADER.get(2), entityActionLedger.getCreatedBy());
        String headerRejectedReason = String.format(REJECTED_HEADER.get(3), entityActionLedger.getRemarks());
        List<String> header = Arrays.asList(headerFirst, REJECTED_HEADER.get(1), headerRejectedBy, headerRejectedReason);
        List<String> hyperlinks = CommonUtils.createHyperLinks(Collections.singletonList(vendorContract), compassLink);
        return CommonUtils.velocityEvaluator(cells, hyperlinks, header, REJECTED_FOOTER, emailTemplateDTO);
    }

    /**
     * Single-contract approval table, with the second header line naming the current status so
     * approvers see which step is waiting on them.
     */
    private String createPendingApprovalContent(VendorContract vendorContract, EmailTemplateDTO emailTemplateDTO) {
        List<List<String>> cells = createApprovalSingletonContent(vendorContract);
        List<String> header = Arrays
            .asList(APPROVAL_HEADER.get(0), String.format(APPROVAL_HEADER.get(1), vendorContract.getStatus().getName()));
        List<String> hyperlinks = CommonUtils.createHyperLinks(Collections.singletonList(vendorContract), compassLink);
        return CommonUtils.velocityEvaluator(cells, hyperlinks, header, APPROVAL_FOOTER, emailTemplateDTO);
    }

    /**
     * Header and footer are fixed; only the rows and hyperlinks depend on the contracts passed in.
     */
    private String createExpiryEmailContent(List<VendorContract> vendorContracts, EmailTemplateDTO emailTemplateDTO) {
        List<List<String>> cells = createExpiryContent(vendorContracts);
        List<String> hyperlinks = CommonUtils.createHyperLinks(vendorContracts, compassLink);
        return CommonUtils.velocityEvaluator(cells, hyperlinks, EXPIRY_HEADER, EXPIRY_FOOTER, emailTemplateDTO);
    }

    /**
     * Builds two rows, the split header and one data row, and looks up the vendor and site names
     * from VMS for display.
     */
    private List<List<String>> createRejectedSingletonContent(VendorContract vendorContract) {
        List<String> headers = Arrays.asList(REJECTED_TABLE_HEADERS.split(","));
        VendorSiteSearchDTO vendorSiteSearchDTO = getSiteDetails(vendorContract);
        List<String> content = new ArrayList<>();
        content.add(vendorContract.getCode());
        content.add(vendorContract.getExpenseType().getName());
        // Shows a name with its code in parentheses, e.g. a vendor name followed by "(V100)"; the
        // code comes from the contract even when the VMS lookup finds no match.
        content.add(vendorSiteSearchDTO.getVendorName() + '(' + vendorContract.getFuelContractDetails().getVendorCode() + ')');
        content.add(vendorSiteSearchDTO.getSiteName() + '(' + vendorContract.getFuelContractDetails().getSiteCode() + ')');
        // All OU codes linked to the fuel details, joined with commas into one cell, so a single
        // cell can hold several codes.
        content.add(ouDetailsRepository
            .findByTableNameAndTableId(OUEntityName.FUEL_CONTRACT_DETAILS,
                vendorContract.getFuelContractDetails().getId()).stream().map(OUDetails::getOuCode).collect(Collectors.joining(",")));
        content.add(CommonUtils.getDateTimeByLong(vendorContract.getEffectiveDate()).toString(DateTimeFormat.mediumDate())
            + " - " + CommonUtils.getDateTimeByLong(vendorContract.getExpiryDate()).toString(DateTimeFormat.mediumDate()));
        List<List<String>> cells = new ArrayList<>();
        cells.add(headers);
        cells.add(content);
        return cells;
    }

    /**
     * Same layout as the rejection table but with the status in place of the expense type and an
     * extra submitter column at the end.
     */
    private List<List<String>> createApprovalSingletonContent(VendorContract vendorContract) {
        List<String> headers = Arrays.asList(APPROVAL_TABLE_HEADERS.split(","));
        VendorSiteSearchDTO vendorSiteSearchDTO = getSiteDetails(vendorContract);
        List<String> content = new ArrayList<>();
        content.add(vendorContract.getCode());
        content.add(vendorContract.getStatus().getName());
        content.add(vendorSiteSearchDTO.getVendorName() + '(' + vendorContract.getFuelContractDetails().getVendorCode() + ')');
        content.add(vendorSiteSearchDTO.getSiteName() + '(' + vendorContract.getFuelContractDetails().getSiteCode() + ')');
        content.add(ouDetailsRepository
            .findByTableNameAndTableId(OUEntityName.FUEL_CONTRACT_DETAILS,
                vendorContract.getFuelContractDetails().getId()).stream().map(OUDetails::getOuCode).collect(Collectors.joining(",")));
        content.add(CommonUtils.getDateTimeByLong(vendorContract.getEffectiveDate()).toString(DateTimeFormat.mediumDate())
            + " - " + CommonUtils.getDateTimeByLong(vendorContract.getExpiryDate()).toString(DateTimeFormat.mediumDate()));
        // The creator is the last cell, matching the "Submitted by" column.
        content.add(vendorContract.getCreatedBy());
        List<List<String>> cells = new ArrayList<>();
        cells.add(headers);
        cells.add(content);
        return cells;
    }

    /**
     * Header row first, then one row per contract on a milestone day; the result is never empty
     * because the header row is always added.
     */
    private List<List<String>> createExpiryContent(List<VendorContract> vendorContracts) {
        List<String> headers = Arrays.asList(EXPIRY_TABLE_HEADERS.split(","));
        List<List<String>> cells = new ArrayList<>();
        cells.add(headers);
        vendorContracts.forEach(vendorContract -> {
            int daysBetween = CommonUtils.getDaysBetween(vendorContract.getExpiryDate(), DateTime.now().getMillis());
            // Same milestone set as checkEmailNeeded. Example: a contract 15 days from expiry gets
            // a row, one 14 days away does not.
            if (daysBetween == 0 || daysBetween == 1 || daysBetween == 3 || daysBetween == 7 || daysBetween == 15 || daysBetween == 30) {
                List<String> content = new ArrayList<>();
                content.add(vendorContract.getCode());
                content.add(vendorContract.getExpenseType().getName());
                content.add(vendorContract.getFuelContractDetails().getSiteCode());
                content.add(CommonUtils.getDateTimeByLong(vendorContract.getExpiryDate()).toString(DateTimeFormat.mediumDate()));
                // The day count is recomputed here rather than reused from the check above, and
                // its toString fills the "Days to Expire" column.
                content.add(CommonUtils.getDaysBetween(vendorContract.getExpiryDate(), DateTime.now().getMillis()).toString());
                cells.add(content);
            }
        });
        return cells;
    }

    /**
     * Two rows: the split header and one data row carrying the terms from the fuel details.
     */
    private List<List<String>> createActivationContent(VendorContract vendorContract) {
        List<String> headers = Arrays.asList(ACTIVATION_TABLE_HEADERS.split(","));
        List<List<String>> cells = new ArrayList<>();
        cells.add(headers);
        List<String> content = new ArrayList<>();
        content.add(vendorContract.getCode());
        content.add(vendorContract.getExpenseType().getName());
        content.add(vendorContract.getFuelContractDetails().getVendorCode());
        content.add(CommonUtils.getDateTimeByLong(vendorContract.getEffectiveDate()).toString(DateTimeFormat.mediumDate())
            + " - " + CommonUtils.getDateTimeByLong(vendorContract.getExpiryDate()).toString(DateTimeFormat.mediumDate()));
        content.add(vendorContract.getFuelContractDetails().getCreditPeriod().toString());
        // The discount cell may hold several slabs separated by newlines.
        content.add(getDiscountString(vendorContract));
        content.add(vendorContract.getCreatedBy());
        cells.add(content);
        return cells;
    }

    /**
     * Renders each discount slab as value(from-to) followed by a newline. Example: slabs (2, 0,
     * 1000) and (3, 1000, 5000) give "2(0-1000)\n3(1000-5000)\n"; no slabs give an empty string.
     */
    private String getDiscountString(VendorContract vendorContract) {
        List<CommercialSlab> commercialSlabs = commercialSlabService.getSlabs(SlabEntityName.FUEL_CONTRACT_DETAILS, vendorContract
            .getFuelContractDetails().getId(), SlabType.DISCOUNT);
        StringBuilder stringBuilder = new StringBuilder();
        commercialSlabs.forEach(commercialSlab -> {
            stringBuilder.append(commercialSlab.getValue());
            // from and to are appended as the slab holds them, with no formatting of the numbers.
            stringBuilder.append('(').append(commercialSlab.getFrom()).append("-").append(commercialSlab.getTo()).append(')');
            stringBuilder.append("\n");
        });
        return stringBuilder.toString();
    }

    /**
     * Composes the activation table with links to the one contract under the fixed activation
     * header and footer.
     */
    private String createActivationEmailContent(VendorContract vendorContract, EmailTemplateDTO emailTemplateDTO) {
        List<List<String>> cells = createActivationContent(vendorContract);
        List<String> hyperlinks = CommonUtils.createHyperLinks(Collections.singletonList(vendorContract), compassLink);
        return CommonUtils.velocityEvaluator(cells, hyperlinks, ACTIVATION_HEADER, ACTIVATION_FOOTER, emailTemplateDTO);
    }

    /**
     * Asks VMS for the vendor's fuel sites by exact vendor code, passing false as the final flag,
     * then picks the site whose code equals the contract's site code.
     */
    private VendorSiteSearchDTO getSiteDetails(VendorContract vendorContract) {
        List<VendorSiteSearchDTO> vendorSites = vmsClient.getSiteDetailsByExactCode(Constants.BEARER_PREFIX + cacheFactory.getSsoToken(),
            ExpenseType.FUEL, vendorContract.getFuelContractDetails().getVendorCode(), false).getResponse();
        // Falls back to a new empty DTO when no site matches, so the mail is still built; the
        // names shown then are whatever that empty DTO returns.
        return vendorSites.stream().filter(vendorSiteSearchDTO -> vendorSiteSearchDTO.getSiteCode().equals(
            vendorContract.getFuelContractDetails().getSiteCode())).findFirst().orElse(new VendorSiteSearchDTO());
    }

    /**
     * Flattens a contract into a single event record; null input gives null output.
     */
    public FuelContractPrimeEventDTO convertFromContractToPrimeEvent(VendorContract vendorContract) {
        if (vendorContract == null) {
            return null;
        }
        FuelContractPrimeEventDTO primeEventDTO = new FuelContractPrimeEventDTO();
        FuelContractDetails fuelContractDetails = vendorContract.getFuelContractDetails();
        primeEventDTO.setVendorCode(fuelContractDetails.getVendorCode());
        primeEventDTO.setSiteCode(fuelContractDetails.getSiteCode());
        primeEventDTO.setContractCode(vendorContract.getCode());
        primeEventDTO.setContractStatus(vendorContract.getStatus());
        primeEventDTO.setEffectiveTimestamp(vendorContract.getEffectiveDate());
        primeEventDTO.setExpireTimestamp(vendorContract.getExpiryDate());
        primeEventDTO.setPumpType(fuelContractDetails.getPumpType().getName());
        primeEventDTO.setCreditPeriod(fuelContractDetails.getCreditPeriod());
        // The billing pump field is filled with the site code.
        primeEventDTO.setBillingPump(fuelContractDetails.getSiteCode());
        primeEventDTO.setLoyaltyPointBasis(fuelContractDetails.getLoyaltyPointsBasis());
        primeEventDTO
            .setOuDetails(ouDetailsConverter.convertListFrom(ouDetailsRepository
                .findByTableNameAndTableId(OUEntityName.FUEL_CONTRACT_DETAILS, fuelContractDetails.getId())));
        // Only the first slab of each kind is carried, in the order the slab service returns them;
        // its value alone is copied and the from and to bounds are dropped.
        List<CommercialSlabDTO> discountSlabs = commercialSlabConverter.convertListFrom(commercialSlabService.getSlabs(SlabEntityName
            .FUEL_CONTRACT_DETAILS, fuelContractDetails.getId(), SlabType.DISCOUNT));
        if (CollectionUtils.isNotEmpty(discountSlabs)) {
            primeEventDTO.setDiscount(discountSlabs.get(0).getValue());
        }
        List<CommercialSlabDTO> loyaltySlab = commercialSlabConverter.convertListFrom(commercialSlabService.getSlabs(SlabEntityName
            .FUEL_CONTRACT_DETAILS, fuelContractDetails.getId(), SlabType.LOYALTY_POINTS));
        if (CollectionUtils.isNotEmpty(loyaltySlab)) {
            primeEventDTO.setLoyaltyPoints(loyaltySlab.get(0).getValue());
        }
        // Cashback again comes from the pump type's slabs, so the factor is shared by every
        // contract on that pump type; with no slabs the field is left unset.
        List<CommercialSlabDTO> cashBackSlab = commercialSlabConverter.convertListFrom(commercialSlabService
            .getSlabs(SlabEntityName.PUMP_TYPE, fuelContractDetails.getPumpType().getId(), SlabType.CASHBACK));
        if (CollectionUtils.isNotEmpty(cashBackSlab)) {
            primeEventDTO.setCashBackFactor(cashBackSlab.get(0).getValue());
        }

        return primeEventDTO;
    }
}
