/*
 * Turns BP vendor-contract requests into persisted entity graphs and back, sends the contract
 * notification emails, and answers vendor-activity lookups. On create, the incoming BPContractDTO
 * gets a default OU, is validated (dates, minimum guarantee, site code via VMS, duplicate
 * exceptional commercials), and is then converted into a profile plus pickup and delivery
 * commercials with their slabs, ODA, floor-charge and exceptional mappings. Viewing reverses this,
 * splitting commercials by service request type and by commercial type. The mail methods share one
 * template lookup, build a header row plus data rows, and render them with CommonUtils before
 * calling the notification client.
 */
package com.dortavik.compass.vendorcontract.service.impl;

import static com.dortavik.compass.vendorcontractapi.constants.Constants.STANDARD_OU_CODE;

import com.dortavik.compass.vendorcontract.cache.ICacheFactory;
import com.dortavik.compass.vendorcontract.client.IUserManagementClient;
import com.dortavik.compass.vendorcontract.client.NotificationClient;
import com.dortavik.compass.vendorcontract.client.VmsClient;
import com.dortavik.compass.vendorcontract.dao.BPContractDao;
import com.dortavik.compass.vendorcontract.dto.VendorActiveHelperDTO;
import com.dortavik.compass.vendorcontract.entity.mysql.OuContractMapping;
import com.dortavik.compass.vendorcontract.entity.mysql.VendorContract;
import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity;
import com.dortavik.compass.vendorcontract.entity.mysql.bp.BPContractCommercial;
import com.dortavik.compass.vendorcontract.entity.mysql.bp.BPContractProfile;
import com.dortavik.compass.vendorcontract.entity.mysql.bp.BPExceptionalMapping;
import com.dortavik.compass.vendorcontract.entity.mysql.bp.BPFloorCharge;
import com.dortavik.compass.vendorcontract.entity.mysql.bp.BPODACharge;
import com.dortavik.compass.vendorcontract.entity.mysql.bp.BPSlab;
import com.dortavik.compass.vendorcontract.service.ExpenseService;
import com.dortavik.compass.vendorcontract.utils.CommonUtils;
import com.dortavik.compass.vendorcontract.utils.Constants;
import com.dortavik.compass.vendorcontract.utils.LogStringConstants;
import com.dortavik.compass.vendorcontractapi.dto.OUDetailsDTO;
import com.dortavik.compass.vendorcontractapi.dto.VendorContractDTO;
import com.dortavik.compass.vendorcontractapi.dto.bp.BPCommercialChargeDTO;
import com.dortavik.compass.vendorcontractapi.dto.bp.BPContractCommercialDTO;
import com.dortavik.compass.vendorcontractapi.dto.bp.BPContractDTO;
import com.dortavik.compass.vendorcontractapi.dto.bp.BPContractProfileDTO;
import com.dortavik.compass.vendorcontractapi.dto.bp.BPExceptionalCommercialDTO;
import com.dortavik.compass.vendorcontractapi.dto.bp.BPFloorChargeDTO;
import com.dortavik.compass.vendorcontractapi.dto.bp.BPODAChargeDTO;
import com.dortavik.compass.vendorcontractapi.dto.bp.BPSlabDTO;
import com.dortavik.compass.vendorcontractapi.dto.zoom.VendorActiveDTO;
import com.dortavik.compass.vendorcontractapi.dto.zoom.VendorActiveUserDTO;
import com.dortavik.compass.vendorcontractapi.dto.zoom.VendorContractZoomEventDTO;
import com.dortavik.compass.vendorcontractapi.enums.ChargeType;
import com.dortavik.compass.vendorcontractapi.enums.ExceptionalGroupType;
import com.dortavik.compass.vendorcontractapi.enums.LineOfBusiness;
import com.dortavik.compass.vendorcontractapi.enums.VendorContractStatus;
import com.dortavik.compass.vendorcontractapi.enums.bp.CommercialType;
import com.dortavik.compass.vendorcontractapi.enums.bp.ServiceRequestType;
import com.dortavik.compass.vendorcontractapi.enums.bp.SlabType;
import com.dortavik.compass.vendorcontractapi.exceptions.VendorContractException;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * The qualifier value lets injection points that take an ExpenseService pick this bean by the name
 * "BPContract".
 */
@Service
@Qualifier("BPContract")
public class BPServiceImpl implements ExpenseService {

  private static final Logger log = LoggerFactory.getLogger(BPServiceImpl.class);

  @Autowired
  private VmsClient vmsClient;

  /**
   * Supplies the SSO token that validatePayload sends, with the bearer prefix, to the VMS site
   * lookup.
   */
  @Autowired
  private ICacheFactory cacheFactory;

  @Autowired
  private EmailTemplateService emailTemplateService;

  /**
   * Used only to find the approvers who receive the pending-approval mail for a given status and
   * expense type.
   */
  @Autowired
  private IUserManagementClient userManagementClient;

  @Autowired
  private NotificationClient notificationClient;

  /**
   * Read only when building a rejection mail, to find who rejected the contract, from which status
   * and with what remarks.
   */
  @Autowired
  private EntityActionLedgerRepository entityActionLedgerRepository;

  /**
   * Base URL taken from the compass.url property; every mail body passes it to
   * CommonUtils.createHyperLinks to build links to the contracts.
   */
  @Value("${compass.url}")
  private String compassLink;

  /**
   * Backs the two vendor-activity queries at the end of the class; the create and view paths do
   * not use it.
   */
  @Autowired
  private BPContractDao bpContractDao;

  /**
   * The cast fails with ClassCastException if any other VendorContractDTO subtype reaches this
   * method. The vendorContract entity is changed only after validation passes, but the DTO may
   * already have gained a default OU.
   */
  @Override
  public VendorContract createExpenseContract(VendorContract vendorContract,
      VendorContractDTO vendorContractDTO) {
    BPContractDTO bpContractDTO = (BPContractDTO) vendorContractDTO;
    // The OU is filled in before validation and conversion because convertProfile reads ouDetails
    // without a null check. A missing OU becomes the standard OU code with an empty OU type;
    // getContractProfileDTO itself must not be null.
    if (bpContractDTO.getContractProfileDTO().getOuDetails() == null) {
      bpContractDTO.getContractProfileDTO().setOuDetails(
          OUDetailsDTO.builder().ouCode(STANDARD_OU_CODE).ouType("").build());
    }
    validatePayload(bpContractDTO);
    return convert(vendorContract, bpContractDTO);
  }

  /**
   * Rebuilds the request-shaped DTO from the stored entity. Commercials are split into pickup and
   * delivery by service request type, and a side with no commercials comes back as null because
   * the list overload of convertToCommercialDTO returns null for an empty list.
   */
  @Override
  public VendorContractDTO viewExpenseContract(VendorContract vendorContract) {
    BPContractDTO bpContractDTO = new BPContractDTO();
    bpContractDTO.setCode(vendorContract.getCode());
    bpContractDTO.setExpenseType(vendorContract.getExpenseType());
    bpContractDTO.setEffectiveDate(vendorContract.getEffectiveDate());
    bpContractDTO.setExpiryDate(vendorContract.getExpiryDate());
    bpContractDTO.setStatus(vendorContract.getStatus());
    bpContractDTO.setContractProfileDTO(convertToProfileDTO(vendorContract.getBpContractProfile()));
    bpContractDTO.setPickupCommercial(convertToCommercialDTO(
        vendorContract.getBpContractCommercials().stream().filter(
            comm -> ServiceRequestType.PICKUP.equals(comm.getServiceRequestType()))
            .collect(Collectors.toList())));
    bpContractDTO.setDeliveryCommercial(convertToCommercialDTO(
        vendorContract.getBpContractCommercials().stream().filter(
            comm -> ServiceRequestType.DELIVERY.equals(comm.getServiceRequestType()))
            .collect(Collectors.toList())));

    return bpContractDTO;
  }

  /**
   * The line of business is set to ZOOM whatever is stored. The minimum-guarantee DTO is built on
   * every call, so a contract saved without a minimum guarantee is viewed with a non-null DTO
   * whose amount, period and expiry are null.
   */
  private BPContractProfileDTO convertToProfileDTO(BPContractProfile bpContractProfile) {
    BPContractProfileDTO profileDTO = new BPContractProfileDTO();
    profileDTO.setVendorCode(bpContractProfile.getVendorCode());
    profileDTO.setSiteCode(bpContractProfile.getSiteCode());
    profileDTO.setCreditPeriod(bpContractProfile.getCreditPeriod());
    profileDTO.setBillingCycle(bpContractProfile.getBillingCycle());
    profileDTO.setOuDetails(
        OUDetailsDTO.builder().ouCode(bpContractProfile.getOuCode()).ouType(bpContractProfile.getOuType())
            .lineOfBusiness(LineOfBusiness.ZOOM).build());
    profileDTO.setMinimumGuaranteeDTO(
        BPContractProfileDTO.MinimumGuaranteeDTO.builder().mgAmount(bpContractProfile.getMgAmount())
            .mgExpiryDate(bpContractProfile.getMgExpiryDate()).mgPeriod(bpContractProfile.getMgPeriod()).build());
    return profileDTO;
  }

  /**
   * Rebuilds one service side from its flat commercial list. BASE and MIDDLE_MILE rows without
   * exceptional mappings become the plain charges, while rows of those two types with mappings go
   * to the exceptional set. The other single charges take the first row of their type, and all ODA
   * rows are kept. When several rows qualify, findFirst picks whichever the list order puts first.
   */
  private BPContractCommercialDTO convertToCommercialDTO(List<BPContractCommercial> commercials) {
    if (CollectionUtils.isEmpty(commercials)) {
      return null;
    }
    BPContractCommercialDTO bpContractCommercialDTO = new BPContractCommercialDTO();
    // A side that has commercials must contain a BASE row without exceptional mappings; otherwise
    // the whole view fails with VendorContractException.
    BPContractCommercial base = filterStreamWithEmptyExceptionalMapping(
        getStreamOfCommercialType(commercials, CommercialType.BASE)).findFirst().orElseThrow(
        () -> new VendorContractException(
            String.format("BASE Commercial not found in commercials: %s", commercials)));
    bpContractCommercialDTO.setBaseCharge(convertToCommercialDTO(base));
    Optional<BPContractCommercial> branchHandling = getStreamOfCommercialType(commercials,
        CommercialType.BRANCH_HANDLING).findFirst();
    branchHandling.ifPresent(bpContractCommercial -> bpContractCommercialDTO
        .setBranchHandlingCharge(convertToCommercialDTO(bpContractCommercial)));
    Optional<BPContractCommercial> middleMile = filterStreamWithEmptyExceptionalMapping(
        getStreamOfCommercialType(commercials, CommercialType.MIDDLE_MILE)).findFirst();
    middleMile.ifPresent(bpContractCommercial -> bpContractCommercialDTO
        .setMiddleMileCharge(convertToCommercialDTO(bpContractCommercial)));
    Optional<BPContractCommercial> additionalCharge = getStreamOfCommercialType(commercials,
        CommercialType.ADDITIONAL_WEIGHT_CHARGE).findFirst();
    additionalCharge.ifPresent(bpContractCommercial -> bpContractCommercialDTO
        .setAdditionalWeightCharge(convertToCommercialDTO(bpContractCommercial)));
    Optional<BPContractCommercial> floorCharge = getStreamOfCommercialType(commercials,
        CommercialType.FLOOR_CHARGE).findFirst();
    floorCharge.ifPresent(bpContractCommercial -> bpContractCommercialDTO
        .setFloorChargeDTO(convertToFloorChargeDTO(bpContractCommercial)));
    // ODA rows are collected into a set, so two rows that are equal under
    // BPContractCommercial.equals would collapse into one.
    Set<BPContractCommercial> odaCharges = getStreamOfCommercialType(commercials, CommercialType.ODA)
        .collect(Collectors.toSet());
    if (CollectionUtils.isNotEmpty(odaCharges)) {
      bpContractCommercialDTO.setOdaChargeDTOS(convertToOdaDTO(odaCharges));
    }
    // Both calls write into the same exceptional set: the BASE call creates it, and the
    // MIDDLE_MILE call appends to it instead of replacing it.
    setExceptionalCommercialsIfPresent(bpContractCommercialDTO, commercials, CommercialType.BASE);
    setExceptionalCommercialsIfPresent(bpContractCommercialDTO, commercials,
        CommercialType.MIDDLE_MILE);
    return bpContractCommercialDTO;

  }

  /**
   * Appends the converted rows to any set already on the DTO, creating the set first if needed.
   * When no rows of the given type carry mappings, the DTO is left untouched, so the field stays
   * null rather than becoming an empty set.
   */
  private void setExceptionalCommercialsIfPresent(BPContractCommercialDTO bpContractCommercialDTO,
      List<BPContractCommercial> commercials, CommercialType commercialType) {
    Set<BPContractCommercial> exceptionalCommercials =
        filterStreamWithNonEmptyExceptionalMapping(getStreamOfCommercialType(commercials, commercialType))
            .collect(Collectors.toSet());
    if (CollectionUtils.isNotEmpty(exceptionalCommercials)) {
      Set<BPExceptionalCommercialDTO> existing =
          bpContractCommercialDTO.getExceptionalCommercialDTOS();
      if (existing == null) {
        existing = new HashSet<>();
      }
      existing.addAll(convertExceptionalDTO(exceptionalCommercials, commercialType));
      bpContractCommercialDTO.setExceptionalCommercialDTOS(existing);
    }
  }

  private Stream<BPContractCommercial> getStreamOfCommercialType(List<BPContractCommercial> commercials,
      CommercialType commercialType) {
    return commercials.stream()
        .filter(comm -> commercialType.equals(comm.getCommercialType()));
  }

  /**
   * CollectionUtils.isEmpty treats a null mapping set as empty, so a commercial whose mappings
   * were never set counts as a plain, non-exceptional charge here.
   */
  private Stream<BPContractCommercial> filterStreamWithEmptyExceptionalMapping(
      Stream<BPContractCommercial> contractCommercialStream) {
    return contractCommercialStream
        .filter(e -> CollectionUtils.isEmpty(e.getBpExceptionalMappings()));
  }

  /**
   * Complement of the filter above: only rows with at least one mapping pass, so every row is
   * classified as either plain or exceptional and never as both.
   */
  private Stream<BPContractCommercial> filterStreamWithNonEmptyExceptionalMapping(
      Stream<BPContractCommercial> contractCommercialStream) {
    return contractCommercialStream
        .filter(e -> CollectionUtils.isNotEmpty(e.getBpExceptionalMappings()));
  }

  /**
   * Builds one exceptional DTO per stored commercial and tags it with the commercial type it was
   * filtered under. Its mappings are folded back into client-code and pin-code lists, so a
   * commercial with three PIN_CODE mappings gives one DTO holding three pin codes.
   */
  private Set<BPExceptionalCommercialDTO> convertExceptionalDTO(
      Set<BPContractCommercial> commercials, CommercialType commercialType) {
    Set<BPExceptionalCommercialDTO> dtos = new HashSet<>();
    for (BPContractCommercial commercial : commercials) {
      BPExceptionalCommercialDTO dto = new BPExceptionalCommercialDTO();
      dto.setChargeType(commercial.getChargeType());
      dto.setWeightType(commercial.getWeightType());
      dto.setServiceRequestType(commercial.getServiceRequestType());
      dto.setSlabApplicability(commercial.getSlabApplicability() == null ? null
          : commercial.getSlabApplicability().name());
      dto.setSlabType(commercial.getSlabType());
      dto.setSlabBillingType(commercial.getSlabBillingType());
      dto.setSlabDTOS(createSlabDTO(commercial.getBpSlabs()));
      // Both lists start empty so the switch can add to them. The list for the kind that is not
      // used stays empty rather than null, which keeps the duplicate key in
      // validateExceptionalCommercials stable after a round trip.
      dto.setClientCodes(new ArrayList<>());
      dto.setPinCodes(new ArrayList<>());
      dto.setExceptionalCommercialType(commercialType);
      for (BPExceptionalMapping mapping : commercial.getBpExceptionalMappings()) {
        // The group type is set again for each mapping, so the DTO keeps the type of the last
        // mapping seen. With mixed types, codes still go to the list that matches each mapping.
        switch (mapping.getExceptionalGroupType()) {
          case PIN_CODE:
            dto.setExceptionalGroupType(ExceptionalGroupType.PIN_CODE);
            dto.getPinCodes().add(mapping.getCode());
            break;
          case CLIENT_CODE:
            dto.setExceptionalGroupType(ExceptionalGroupType.CLIENT_CODE);
            dto.getClientCodes().add(mapping.getCode());
            break;
          case CLIENT_PIN_CODE:
            // stored as "clientCode:pinCode"
            dto.getClientCodes().add(mapping.getCode().split(":")[0]);
            dto.getPinCodes().add(mapping.getCode().split(":")[1]);
            dto.setExceptionalGroupType(ExceptionalGroupType.CLIENT_PIN_CODE);
            break;
        }
      }
      dtos.add(dto);
    }
    return dtos;
  }

  /**
   * Reads the floor-specific fields from the attached BPFloorCharge. convertCommercials attaches
   * one to every FLOOR_CHARGE commercial it creates, so a floor row without it would fail here
   * with a NullPointerException.
   */
  private BPFloorChargeDTO convertToFloorChargeDTO(BPContractCommercial commercial) {
    BPFloorChargeDTO dto = new BPFloorChargeDTO();
    dto.setWeightType(commercial.getWeightType());
    dto.setChargeType(commercial.getChargeType());
    dto.setServiceRequestType(commercial.getServiceRequestType());
    dto.setSlabApplicability(commercial.getSlabApplicability() == null ? null
        : commercial.getSlabApplicability().name());
    dto.setSlabType(commercial.getSlabType());
    dto.setSlabBillingType(commercial.getSlabBillingType());
    dto.setCutOffFloor(commercial.getBpFloorCharge().getCutOffFloor());
    dto.setIsPerFloor(commercial.getBpFloorCharge().getIsPerFloor());
    dto.setSlabDTOS(createSlabDTO(commercial.getBpSlabs()));
    return dto;
  }

  /**
   * Copies the fields shared by every charge kind. A null slab applicability stays null, and
   * otherwise the enum name is sent back as the string that createCommercial parses on the way in.
   */
  private BPCommercialChargeDTO convertToCommercialDTO(BPContractCommercial commercial) {
    return BPCommercialChargeDTO.builder().weightType(commercial.getWeightType())
        .chargeType(commercial.getChargeType()).serviceRequestType(commercial.getServiceRequestType())
        .slabApplicability(commercial.getSlabApplicability() == null ? null
            : commercial.getSlabApplicability().name()).slabType(commercial.getSlabType())
        .slabBillingType(commercial.getSlabBillingType()).slabDTOS(createSlabDTO(commercial.getBpSlabs())).build();
  }

  /**
   * The empty-set guard is kept even though the only caller already checks for emptiness. Each ODA
   * row must carry the BPODACharge that convertCommercials attaches, which holds the ODA type,
   * minimum and maximum rates and the run limits.
   */
  private Set<BPODAChargeDTO> convertToOdaDTO(Set<BPContractCommercial> commercials) {
    if (CollectionUtils.isEmpty(commercials)) {
      return Collections.emptySet();
    }
    Set<BPODAChargeDTO> odaDTOS = new HashSet<>();
    for (BPContractCommercial commercial : commercials) {
      BPODAChargeDTO dto = new BPODAChargeDTO();
      dto.setChargeType(commercial.getChargeType());
      dto.setWeightType(commercial.getWeightType());
      dto.setServiceRequestType(commercial.getServiceRequestType());
      dto.setSlabApplicability(commercial.getSlabApplicability() == null ? null
          : commercial.getSlabApplicability().name());
      dto.setSlabType(commercial.getSlabType());
      dto.setSlabBillingType(commercial.getSlabBillingType());
      dto.setSlabDTOS(createSlabDTO(commercial.getBpSlabs()));
      dto.setOdaType(commercial.getBpodaCharge().getOdaType());
      dto.setMinimumRate(commercial.getBpodaCharge().getMinimumCharge());
      dto.setMaximumRate(commercial.getBpodaCharge().getMaximumCharge());
      dto.setMaxAllowedRunsPerDuration(
          commercial.getBpodaCharge().getMaxAllowedRunsPerDuration());
      dto.setMaxAllowedRunsCountDurationType(
          commercial.getBpodaCharge().getMaxAllowedRunsCountDurationType());
      odaDTOS.add(dto);
    }
    return odaDTOS;
  }

  /**
   * A TreeSet without a comparator requires BPSlabDTO to be Comparable, so slabs come out in its
   * natural order, and slabs that compare as equal are kept only once. The slab set passed in must
   * not be null.
   */
  private Set<BPSlabDTO> createSlabDTO(Set<BPSlab> slabs) {
    Set<BPSlabDTO> bpSlabDTOS = new TreeSet<>();
    for (BPSlab slab : slabs) {
      BPSlabDTO slabDTO = new BPSlabDTO();
      slabDTO.setFrom(slab.getFrom());
      slabDTO.setTo(slab.getTo());
      slabDTO.setValue(slab.getValue());
      bpSlabDTOS.add(slabDTO);
    }
    return bpSlabDTOS;
  }

  /**
   * ACTIVE sends the activation mail to the creator, APPROVED sends nothing, and every other
   * status sends a pending-approval mail to the approvers for that status and expense type. Any
   * exception is logged and swallowed, so a failed mail never fails the status change that
   * triggered it.
   */
  @Override
  public void sendChangeStatusMail(VendorContract vendorContract) {
    try {
      // The template is fetched before branching, even on the ACTIVE path, where
      // sendActivationMail fetches the same template again.
      EmailTemplateDTO emailTemplateDTO = emailTemplateService
          .getByCode(Constants.CONTRACT_DEFAULT_EMAIL_TEMPLATE);
      if (VendorContractStatus.ACTIVE.equals(vendorContract.getStatus())) {
        sendActivationMail(Collections.singletonList(vendorContract));
      } else if (!VendorContractStatus.APPROVED.equals(vendorContract.getStatus())) {
        String content = createPendingApprovalContent(vendorContract, emailTemplateDTO);
        // Approvers are looked up per current status and expense type, so each approval stage
        // mails its own group.
        List<UserDTO> approvers = userManagementClient
            .getApproverByContractStatus(vendorContract.getStatus(), vendorContract.getExpenseType());
        // If no approvers are returned, the request is still sent, with an empty recipient list.
        List<String> toList = approvers.stream().map(UserDTO::getEmail)
            .collect(Collectors.toList());
        SendEmailRequest sendEmailRequest = CommonUtils
            .prepareEmailRequest(emailTemplateDTO, toList,
                "New contracts submitted (Pending Approval)", content);
        log.info("sending email for vendor contract notification {}.", sendEmailRequest);
        Response<SendEmailResponse> response = notificationClient
            .sendEmail(Constants.SERVICE_NAME, sendEmailRequest);
        log.info(LogStringConstants.INFO_NOTIFICATION_API_RESPONSE_LOG, sendEmailRequest,
            response);
      }
    } catch (Exception exception) {
      log.error("error while sending pending approval notification code: {} exception: {}",
          vendorContract.getCode(), ExceptionUtils.getFullStackTrace(exception));
    }
  }

  /**
   * DISCARDED contracts return at once, with no template lookup and no mail. For any other status,
   * the mail goes to the contract's createdBy value, which is used directly as the recipient
   * address. Errors, including an empty ledger lookup, are caught and logged.
   */
  @Override
  public void sendRejectedMail(VendorContract vendorContract) {
    if (VendorContractStatus.DISCARDED.equals(vendorContract.getStatus())) {
      return;
    }
    try {
      EmailTemplateDTO emailTemplateDTO = emailTemplateService
          .getByCode(Constants.CONTRACT_DEFAULT_EMAIL_TEMPLATE);
      String content = createRejectedEmailContent(vendorContract, emailTemplateDTO);
      SendEmailRequest sendEmailRequest = CommonUtils
          .prepareEmailRequest(emailTemplateDTO,
              Collections.singletonList(vendorContract.getCreatedBy()),
              String.format("Contract Rejected: %s - %s",
                  vendorContract.getBpContractProfile().getVendorCode(),
                  vendorContract.getExpenseType()), content);
      log.info("sending email for vendor contract notification {}.", sendEmailRequest);
      Response<SendEmailResponse> response = notificationClient
          .sendEmail(Constants.SERVICE_NAME, sendEmailRequest);
      log.info(LogStringConstants.INFO_NOTIFICATION_API_RESPONSE_LOG, sendEmailRequest,
          response);
    } catch (Exception e) {
      log.error("{} code had exception in sending rejection email {}", vendorContract.getCode(),
          ExceptionUtils.getFullStackTrace(e));
    }
  }

  private String createRejectedEmailContent(VendorContract vendorContract,
      EmailTemplateDTO emailTemplateDTO) {
    // The ledger is searched for entries that moved this contract into its current status, newest
    // first, and get(0) takes the latest. If there is no such entry, get(0) throws, and
    // sendRejectedMail catches it.
    EntityActionLedger entityActionLedger = entityActionLedgerRepository
        .findByEntityCodeInAndEntityTypeAndToStateCodeOrderByCreatedTimestampDesc(
            Collections.singletonList(vendorContract.getCode()),
            EntityType.VENDOR_CONTRACT_BP.name(), vendorContract.getStatus().name()).get(0);
    List<List<String>> cells = createRejectedSingletonContent(vendorContract);
    // The from-state code must be a VendorContractStatus constant name for valueOf to work.
    // Templates 0, 2 and 3 are filled with the previous status name, the user who made the change
    // and the remarks, and template 1 is used as is, so the header keeps the order 0, 1, 2, 3.
    String headerFirst = String.format(Constants.REJECTED_HEADER.get(0),
        VendorContractStatus.valueOf(entityActionLedger.getFromStateCode()).getName());
    String headerRejectedBy = String
        .format(Constants.REJECTED_HEADER.get(2), entityActionLedger.getCreatedBy());
    String headerRejectedReason = String
        .format(Constants.REJECTED_HEADER.get(3), entityActionLedger.getRemarks());
    List<String> header = Arrays
        .asList(headerFirst, Constants.REJECTED_HEADER.get(1), headerRejectedBy,
            headerRejectedReason);
    List<String> hyperlinks = CommonUtils
        .createHyperLinks(Collections.singletonList(vendorContract), compassLink);
    return CommonUtils.velocityEvaluator(cells, hyperlinks, header,
        Constants.REJECTED_FOOTER, emailTemplateDTO);
  }

  /**
   * The result is a two-row table: the comma-split header names, then one row with code, expense
   * type name, OU code and the date range. For example, effective and expiry dates become
   * "<effective> - <expiry>", both in Joda's medium date format.
   */
  private List<List<String>> createRejectedSingletonContent(VendorContract vendorContract) {
    List<String> headers = Arrays
        .asList(Constants.REJECTED_TABLE_HEADERS.split(","));
    List<String> content = new ArrayList<>();
    content.add(vendorContract.getCode());
    content.add(vendorContract.getExpenseType().getName());
    content.add(vendorContract.getBpContractProfile().getOuCode());
    content.add(CommonUtils.getDateTimeByLong(vendorContract.getEffectiveDate())
        .toString(DateTimeFormat.mediumDate()) + " - " + CommonUtils
        .getDateTimeByLong(vendorContract.getExpiryDate()).toString(DateTimeFormat.mediumDate()));
    List<List<String>> cells = new ArrayList<>();
    cells.add(headers);
    cells.add(content);
    return cells;
  }

  /**
   * Groups contracts by creator and sends each creator at most one mail, and only when one of
   * their contracts falls on a reminder day. Collectors.groupingBy throws NullPointerException for
   * a null createdBy. Exceptions are not caught here, so a failure for one creator stops the mails
   * for the creators after it.
   */
  @Override
  public void sendExpiryMail(List<VendorContract> vendorContracts) {
    EmailTemplateDTO emailTemplateDTO = emailTemplateService
        .getByCode(Constants.CONTRACT_DEFAULT_EMAIL_TEMPLATE);
    Map<String, List<VendorContract>> emailVsContract = vendorContracts.stream()
        .collect(Collectors.groupingBy(BaseAuditableEntity::getCreatedBy));
    emailVsContract.forEach((key, value) -> {
      if (!checkEmailNeeded(value)) return;
      String content = createExpiryEmailContent(value, emailTemplateDTO);
      SendEmailRequest sendEmailRequest = CommonUtils
          .prepareEmailRequest(emailTemplateDTO, Collections.singletonList(key),
              "Contracts Expiring - BP", content);
      log.info("sending email for vendor contract expiry notification {}.", sendEmailRequest);
      Response<SendEmailResponse> response = notificationClient
          .sendEmail(Constants.SERVICE_NAME, sendEmailRequest);
      log.info(LogStringConstants.INFO_NOTIFICATION_API_RESPONSE_LOG, sendEmailRequest,
          response);
    });
  }

  /**
   * An AtomicBoolean is used because the lambda cannot assign a local variable. The result is true
   * as soon as any contract's day count from CommonUtils.getDaysBetween is 0, 1, 3, 7, 15 or 30: a
   * group with counts 5 and 7 mails, while one with 5 and 10 does not.
   */
  private boolean checkEmailNeeded(List<VendorContract> vendorContractList) {
    AtomicBoolean emailNeeded = new AtomicBoolean(false);
    vendorContractList.forEach(vendorContract -> {
      int daysBetween = CommonUtils
          .getDaysBetween(vendorContract.getExpiryDate(), DateTime.now().getMillis());
      if (daysBetween == 0 || daysBetween == 1 || daysBetween == 3 || daysBetween == 7
          || daysBetween == 15 || daysBetween == 30) {
        emailNeeded.set(true);
      }
    });
    return emailNeeded.get();
  }

  /**
   * Uses the same day counts as checkEmailNeeded, so the table lists only the contracts that
   * triggered the mail. Other contracts of the same creator are left out. If the two lists of days
   * ever differ, a mail could go out with only the header row.
   */
  private List<List<String>> createExpiryContent(List<VendorContract> vendorContracts) {
    List<String> headers = Arrays
        .asList(Constants.EXPIRY_TABLE_HEADERS.split(","));
    List<List<String>> cells = new ArrayList<>();
    cells.add(headers);
    vendorContracts.forEach(vendorContract -> {
      int daysBetween = CommonUtils
          .getDaysBetween(vendorContract.getExpiryDate(), DateTime.now().getMillis());
      if (daysBetween == 0 || daysBetween == 1 || daysBetween == 3 || daysBetween == 7
          || daysBetween == 15 || daysBetween == 30) {
        List<String> content = new ArrayList<>();
        content.add(vendorContract.getCode());
        content.add(vendorContract.getExpenseType().getName());
        content.add(vendorContract.getBpContractProfile().getVendorCode());
        content.add(CommonUtils
            .getDateTimeByLong(vendorContract.getExpiryDate())
            .toString(DateTimeFormat.mediumDate()));
        // The day count is computed again from the clock instead of reusing daysBetween. Its
        // toString needs the boxed value that getDaysBetween returns.
        content.add(CommonUtils
            .getDaysBetween(vendorContract.getExpiryDate(), DateTime.now().getMillis()).toString());
        cells.add(content);
      }
    });
    return cells;
  }

  /**
   * The hyperlinks are built from the creator's full contract list, including contracts that
   * createExpiryContent left out of the table.
   */
  private String createExpiryEmailContent(List<VendorContract> vendorContracts,
      EmailTemplateDTO emailTemplateDTO) {
    List<List<String>> cells = createExpiryContent(vendorContracts);
    List<String> hyperlinks = CommonUtils.createHyperLinks(vendorContracts, compassLink);
    return CommonUtils
        .velocityEvaluator(cells, hyperlinks, Constants.EXPIRY_HEADER, Constants.EXPIRY_FOOTER,
            emailTemplateDTO);
  }

  /**
   * Sends one mail per contract to its creator, with the vendor code and expense type in the
   * subject. There is no catch here: when called from sendChangeStatusMail, that method's catch
   * handles failures, while other callers see the exception.
   */
  @Override
  public void sendActivationMail(List<VendorContract> vendorContracts) {
    EmailTemplateDTO emailTemplateDTO = emailTemplateService
        .getByCode(Constants.CONTRACT_DEFAULT_EMAIL_TEMPLATE);
    vendorContracts.forEach(contract -> {
      String content = createActivationEmailContent(contract, emailTemplateDTO);
      SendEmailRequest sendEmailRequest = CommonUtils
          .prepareEmailRequest(emailTemplateDTO, Collections.singletonList(contract.getCreatedBy()),
              String.format("Contract Activated: %s - %s",
                  contract.getBpContractProfile().getVendorCode(),
                  contract.getExpenseType()), content);
      log.info("sending email for vendor contract expiry notification {}.", sendEmailRequest);
      Response<SendEmailResponse> response = notificationClient
          .sendEmail(Constants.SERVICE_NAME, sendEmailRequest);
      log.info(LogStringConstants.INFO_NOTIFICATION_API_RESPONSE_LOG, sendEmailRequest,
          response);
    });
  }

  /**
   * Checks run in order and stop at the first failure: contract dates, the minimum-guarantee
   * expiry range, the VMS site lookup, then duplicate exceptional commercials for pickup and then
   * delivery. The remote site lookup therefore runs only for payloads whose dates are valid.
   */
  private void validatePayload(BPContractDTO bpContractDTO) {
    CommonUtils.validateContractDates(bpContractDTO.getEffectiveDate(),
        bpContractDTO.getExpiryDate());
    if (bpContractDTO.getContractProfileDTO().getMinimumGuaranteeDTO() != null) {
      Long mgExpiryDate = bpContractDTO.getContractProfileDTO().getMinimumGuaranteeDTO()
          .getMgExpiryDate();
      // The range is inclusive. With effective 100 and expiry 200, an MG expiry of 100 or 200
      // passes and 201 throws. When a minimum guarantee is given, its expiry date must be set,
      // since the Long is unboxed for the comparison.
      if (mgExpiryDate > bpContractDTO.getExpiryDate() || mgExpiryDate < bpContractDTO
          .getEffectiveDate()) {
        throw new VendorContractException(
            "Minimum Guarantee Expiry date is invalid. It should be between contract effective and expiry date.");
      }
    }
    // Fetches the BP sites for the vendor code, authorised with the cached SSO token plus the
    // bearer prefix. The requested site code must match one of them exactly.
    List<VendorSiteSearchDTO> vendorSiteSearchDTOList = vmsClient
        .getSiteDetailsByExactCode(Constants.BEARER_PREFIX + cacheFactory.getSsoToken(), ExpenseType.BP,
            bpContractDTO.getContractProfileDTO().getVendorCode(), true).getResponse();
    if (vendorSiteSearchDTOList.stream().noneMatch(
        dto -> dto.getSiteCode().equals(bpContractDTO.getContractProfileDTO().getSiteCode()))) {
      throw new VendorContractException(
          String.format("Invalid site code: %s.Please check that services are allowed for this site",
              bpContractDTO.getContractProfileDTO().getSiteCode()));
    }
    validateExceptionalCommercials(bpContractDTO.getPickupCommercial(), ServiceRequestType.PICKUP);
    validateExceptionalCommercials(bpContractDTO.getDeliveryCommercial(), ServiceRequestType.DELIVERY);
  }

  private void validateExceptionalCommercials(BPContractCommercialDTO commercialDTO,
      ServiceRequestType serviceType) {
    // A section left out has nothing to check.
    if (commercialDTO == null) {
      return;
    }
    // Exceptional DTOs are grouped by exceptional commercial type, so BASE and MIDDLE_MILE
    // exceptions are checked for duplicates separately. A null set is treated as empty; a null
    // exceptional commercial type would make groupingBy throw.
    Map<CommercialType, List<BPExceptionalCommercialDTO>> exceptionalByCommercialType =
        CommonUtils.getNullSafeSet(commercialDTO.getExceptionalCommercialDTOS()).stream()
            .collect(Collectors.groupingBy(BPExceptionalCommercialDTO::getExceptionalCommercialType));
    exceptionalByCommercialType.forEach((commercialType, bpExceptionalCommercialDTOS) -> {
      Set<String> uniqueKeys = new HashSet<>();
      bpExceptionalCommercialDTOS.forEach(exceptionalCommercialDTO -> {
        // The key uses the lists' toString, so order matters. For example, "PIN_CODE:[]:[560001,
        // 560002]" matches only the same pins in the same order, and [560002, 560001] counts as
        // different. The error message splits the key on ':' back into its three parts.
        String key = exceptionalCommercialDTO.getExceptionalGroupType() + ":" +
            exceptionalCommercialDTO.getClientCodes() + ":" + exceptionalCommercialDTO.getPinCodes();
        if (uniqueKeys.contains(key)) {
          throw new VendorContractException(String
              .format("Exceptional Commercials data duplicates found, %s service type, %s exceptional commercials type, commercial exceptions: %s",
                  serviceType, commercialType, Arrays.toString(key.split(":"))));
        }
        uniqueKeys.add(key);
      });
    });
  }

  /**
   * Renders the single-contract activation table with the fixed activation header and footer and a
   * hyperlink to that contract.
   */
  private String createActivationEmailContent(VendorContract vendorContract,
      EmailTemplateDTO emailTemplateDTO) {
    List<List<String>> cells = createActivationContent(vendorContract);
    List<String> hyperlinks = CommonUtils
        .createHyperLinks(Collections.singletonList(vendorContract), compassLink);
    return CommonUtils
        .velocityEvaluator(cells, hyperlinks, Constants.ACTIVATION_HEADER, Constants.ACTIVATION_FOOTER,
            emailTemplateDTO);
  }

  /**
   * The data row holds code, expense type name, the OU codes from the contract's OU mappings
   * joined by commas (for example "OU1,OU2"), the date range and the creator. The OU mapping list
   * must not be null.
   */
  private List<List<String>> createActivationContent(VendorContract vendorContract) {
    List<String> headers = Arrays
        .asList(Constants.ACTIVATION_TABLE_HEADERS.split(","));
    List<List<String>> cells = new ArrayList<>();
    cells.add(headers);
    List<String> content = new ArrayList<>();
    content.add(vendorContract.getCode());
    content.add(vendorContract.getExpenseType().getName());
    content.add(vendorContract.getOuContractMappingList().stream()
        .map(OuContractMapping::getOuCode).collect(Collectors.joining(",")));
    content.add(CommonUtils.getDateTimeByLong(vendorContract.getEffectiveDate())
        .toString(DateTimeFormat.mediumDate()) + " - " + CommonUtils
        .getDateTimeByLong(vendorContract.getExpiryDate()).toString(DateTimeFormat.mediumDate()));
    content.add(vendorContract.getCreatedBy());
    cells.add(content);
    return cells;
  }

  /**
   * The status is forced to PENDING_OPERATIONS_APPROVAL whatever the DTO says. The commercial set
   * is replaced with a new empty set before the sides are converted, because convertCommercials
   * adds to it with addAll; any commercials already on the entity are dropped from this field.
   * Pickup rows are added before delivery rows.
   */
  private VendorContract convert(VendorContract vendorContract, BPContractDTO bpContractDTO) {
    vendorContract.setExpenseType(ExpenseType.BP);
    vendorContract.setEffectiveDate(bpContractDTO.getEffectiveDate());
    vendorContract.setStatus(VendorContractStatus.PENDING_OPERATIONS_APPROVAL);
    vendorContract.setExpiryDate(bpContractDTO.getExpiryDate());
    vendorContract.setReference(bpContractDTO.getReference());
    vendorContract.setBpContractCommercials(new HashSet<>());
    convertProfile(vendorContract, bpContractDTO.getContractProfileDTO());
    convertCommercials(vendorContract, bpContractDTO.getPickupCommercial(),
        ServiceRequestType.PICKUP);
    convertCommercials(vendorContract, bpContractDTO.getDeliveryCommercial(),
        ServiceRequestType.DELIVERY);
    return vendorContract;
  }

  /**
   * Relies on createExpenseContract having filled ouDetails. Minimum-guarantee fields stay unset
   * when the DTO has none. The profile and the contract are linked in both directions.
   */
  private void convertProfile(VendorContract vendorContract,
      BPContractProfileDTO bpContractProfileDTO) {
    BPContractProfile bpContractProfile = new BPContractProfile();
    bpContractProfile.setVendorCode(bpContractProfileDTO.getVendorCode());
    bpContractProfile.setSiteCode(bpContractProfileDTO.getSiteCode());
    bpContractProfile.setOuCode(bpContractProfileDTO.getOuDetails().getOuCode());
    bpContractProfile.setOuType(bpContractProfileDTO.getOuDetails().getOuType());
    bpContractProfile.setCreditPeriod(bpContractProfileDTO.getCreditPeriod());
    bpContractProfile.setBillingCycle(bpContractProfileDTO.getBillingCycle());
    if (bpContractProfileDTO.getMinimumGuaranteeDTO() != null) {
      bpContractProfile.setMgAmount(bpContractProfileDTO.getMinimumGuaranteeDTO().getMgAmount());
      bpContractProfile.setMgPeriod(bpContractProfileDTO.getMinimumGuaranteeDTO().getMgPeriod());
      bpContractProfile
          .setMgExpiryDate(bpContractProfileDTO.getMinimumGuaranteeDTO().getMgExpiryDate());
    }
    bpContractProfile.setVendorContract(vendorContract);
    vendorContract.setBpContractProfile(bpContractProfile);
  }

  /**
   * Builds every commercial row for one service side into a local set, then adds them all to the
   * contract. A null side is skipped. The plain charges, each ODA entry, additional weight, floor
   * charge and each exceptional entry each become one row, and ODA, floor and exceptional rows
   * also get their child records.
   */
  private void convertCommercials(VendorContract vendorContract,
      BPContractCommercialDTO bpContractCommercialDTO, ServiceRequestType serviceRequestType) {
    if (bpContractCommercialDTO == null) {
      return;
    }
    Set<BPContractCommercial> commercials = new HashSet<>();
    createCommercial(bpContractCommercialDTO.getBaseCharge(), CommercialType.BASE,
        serviceRequestType, vendorContract, commercials);
    createCommercial(bpContractCommercialDTO.getBranchHandlingCharge(),
        CommercialType.BRANCH_HANDLING, serviceRequestType, vendorContract, commercials);
    createCommercial(bpContractCommercialDTO.getMiddleMileCharge(), CommercialType.MIDDLE_MILE,
        serviceRequestType, vendorContract, commercials);
    Set<BPODAChargeDTO> odaCommercialDTOS = CommonUtils
        .getNullSafeSet(bpContractCommercialDTO.getOdaChargeDTOS());
    for (BPODAChargeDTO chargeDTO : odaCommercialDTOS) {
      if (chargeDTO == null) {
        continue;
      }
      // createCommercial has already put this row into the set, so the later add of the same
      // instance has no effect on the set's contents.
      BPContractCommercial odaChargeCommercial = createCommercial(chargeDTO, CommercialType.ODA,
          serviceRequestType, vendorContract, commercials);
      BPODACharge odaCharge = new BPODACharge();
      odaCharge.setOdaType(chargeDTO.getOdaType());
      odaCharge.setMinimumCharge(chargeDTO.getMinimumRate());
      odaCharge.setMaximumCharge(chargeDTO.getMaximumRate());
      // The run limit is kept only when its duration type is given. For example, 5 runs with a
      // null duration type is stored as a null limit, so a limit is never saved without its unit.
      Integer maxCount = chargeDTO.getMaxAllowedRunsPerDuration();
      if (chargeDTO.getMaxAllowedRunsCountDurationType() == null) {
        maxCount = null;
      }
      odaCharge.setMaxAllowedRunsPerDuration(maxCount);
      odaCharge.setMaxAllowedRunsCountDurationType(
          chargeDTO.getMaxAllowedRunsCountDurationType());
      odaCharge.setBpContractCommercial(odaChargeCommercial);
      odaChargeCommercial.setBpodaCharge(odaCharge);
      commercials.add(odaChargeCommercial);
    }
    createCommercial(bpContractCommercialDTO.getAdditionalWeightCharge(),
        CommercialType.ADDITIONAL_WEIGHT_CHARGE, serviceRequestType, vendorContract, commercials);
    BPContractCommercial floorChargeCommercial = createCommercial(
        bpContractCommercialDTO.getFloorChargeDTO(), CommercialType.FLOOR_CHARGE,
        serviceRequestType, vendorContract, commercials);
    // A non-null result means getFloorChargeDTO was non-null, so the DTO is read again here
    // without a null check.
    if (floorChargeCommercial != null) {
      BPFloorCharge floorCharge = new BPFloorCharge();
      floorCharge.setCutOffFloor(bpContractCommercialDTO.getFloorChargeDTO().getCutOffFloor());
      floorCharge.setIsPerFloor(bpContractCommercialDTO.getFloorChargeDTO().getIsPerFloor());
      floorCharge.setBpContractCommercial(floorChargeCommercial);
      floorChargeCommercial.setBpFloorCharge(floorCharge);
    }
    Set<BPExceptionalCommercialDTO> exceptionalCommercialDTOS = CommonUtils
        .getNullSafeSet(bpContractCommercialDTO.getExceptionalCommercialDTOS());
    // Each exceptional DTO becomes its own commercial under the DTO's exceptional commercial type,
    // with one mapping per code. Null entries in the set are skipped.
    for (BPExceptionalCommercialDTO dto : exceptionalCommercialDTOS) {
      if (dto == null) continue;
      BPContractCommercial exceptionalCharge = createCommercial(dto,
          dto.getExceptionalCommercialType(), serviceRequestType, vendorContract, commercials);
      Set<BPExceptionalMapping> mappingSet = new HashSet<>();
      // The count comes from the pin codes for PIN_CODE and from the client codes for every other
      // group type, including CLIENT_PIN_CODE. getCodeByType(i) then supplies the i-th stored
      // code.
      int size = dto.getExceptionalGroupType() == ExceptionalGroupType.PIN_CODE ?
          dto.getPinCodes().size() : dto.getClientCodes().size();
      for (int i = 0; i < size; i++) {
        BPExceptionalMapping mapping = new BPExceptionalMapping();
        mapping.setCode(dto.getCodeByType(i));
        mapping.setExceptionalGroupType(dto.getExceptionalGroupType());
        mapping.setBpContractCommercial(exceptionalCharge);
        mappingSet.add(mapping);
      }
      exceptionalCharge.setBpExceptionalMappings(mappingSet);
    }
    vendorContract.getBpContractCommercials().addAll(commercials);
  }

  /**
   * Returns null and leaves the set unchanged when the DTO is null. Otherwise it creates the row,
   * adds it to the given set and returns it so the caller can attach ODA, floor or exceptional
   * children. Subtype DTOs are passed in through this base type.
   */
  private BPContractCommercial createCommercial(BPCommercialChargeDTO bpCommercialChargeDTO,
      CommercialType commercialType, ServiceRequestType serviceRequestType,
      VendorContract vendorContract, Set<BPContractCommercial> commercials) {
    if (bpCommercialChargeDTO == null) {
      return null;
    }
    BPContractCommercial commercial = new BPContractCommercial();
    // fixed or tons-per-month commercials need a weight type
    if ((ChargeType.FIXED.equals(bpCommercialChargeDTO.getChargeType()) ||
        SlabType.TONS_PER_MONTH.equals(bpCommercialChargeDTO.getSlabType())) &&
        bpCommercialChargeDTO.getWeightType() == null) {
      throw new VendorContractException("Weight Type cannot be null");
    }
    commercial.setChargeType(bpCommercialChargeDTO.getChargeType());
    commercial.setWeightType(bpCommercialChargeDTO.getWeightType());
    commercial.setCommercialType(commercialType);
    commercial.setServiceRequestType(serviceRequestType);
    commercial.setSlabType(bpCommercialChargeDTO.getSlabType());
    commercial.setSlabBillingType(bpCommercialChargeDTO.getSlabBillingType());
    commercial.setVendorContract(vendorContract);
    // A null or empty applicability leaves the field null. Any other value must exactly match a
    // ServiceRequestType constant name, or valueOf throws IllegalArgumentException.
    if (StringUtils.isNotEmpty(bpCommercialChargeDTO.getSlabApplicability())) {
      commercial.setSlabApplicability(
          ServiceRequestType.valueOf(bpCommercialChargeDTO.getSlabApplicability()));
    }
    // The slab set is created before createSlabByEntity runs, because that method adds to it.
    commercial.setBpSlabs(new HashSet<>());
    createSlabByEntity(bpCommercialChargeDTO.getSlabDTOS(), commercial);
    commercials.add(commercial);
    return commercial;
  }

  /**
   * The slab DTO set must not be null. Each slab is added to the commercial and pointed back at
   * it, so both sides of the relation are set.
   */
  private void createSlabByEntity(Set<BPSlabDTO> slabDTOS, BPContractCommercial commercial) {
    for (BPSlabDTO dto : slabDTOS) {
      BPSlab slab = new BPSlab();
      slab.setFrom(dto.getFrom());
      slab.setTo(dto.getTo());
      slab.setValue(dto.getValue());
      commercial.getBpSlabs().add(slab);
      slab.setBpContractCommercial(commercial);
    }
  }

  /**
   * Template 0 of the approval header is used as is, and template 1 is filled with the display
   * name of the contract's current status.
   */
  private String createPendingApprovalContent(VendorContract vendorContract,
      EmailTemplateDTO emailTemplateDTO) {
    List<List<String>> cells = createApprovalSingletonContent(vendorContract);
    List<String> header = Arrays
        .asList(Constants.APPROVAL_HEADER.get(0), String.format(Constants.APPROVAL_HEADER.get(1),
            vendorContract.getStatus().getName()));
    List<String> hyperlinks = CommonUtils
        .createHyperLinks(Collections.singletonList(vendorContract), compassLink);
    return CommonUtils
        .velocityEvaluator(cells, hyperlinks, header, Constants.APPROVAL_FOOTER, emailTemplateDTO);
  }

  /**
   * The data row holds code, status name, vendor code, the date range and the creator, under the
   * comma-split approval table headers.
   */
  private List<List<String>> createApprovalSingletonContent(VendorContract vendorContract) {
    List<String> headers = Arrays
        .asList(Constants.APPROVAL_TABLE_HEADERS.split(","));
    List<String> content = new ArrayList<>();
    content.add(vendorContract.getCode());
    content.add(vendorContract.getStatus().getName());
    content.add(vendorContract.getBpContractProfile().getVendorCode());
    content.add(CommonUtils.getDateTimeByLong(vendorContract.getEffectiveDate())
        .toString(DateTimeFormat.mediumDate()) + " - " + CommonUtils
        .getDateTimeByLong(vendorContract.getExpiryDate()).toString(DateTimeFormat.mediumDate()));
    content.add(vendorContract.getCreatedBy());
    List<List<String>> cells = new ArrayList<>();
    cells.add(headers);
    cells.add(content);
    return cells;
  }

  /**
   * The contract must have a BP profile, since the vendor code is read from it.
   */
  public VendorContractZoomEventDTO convertFromContractToZoomEventDTO(
      VendorContract vendorContract) {
    return VendorContractZoomEventDTO.builder().expenseType(vendorContract.getExpenseType()).vendorCode(
        vendorContract.getBpContractProfile().getVendorCode()).build();
  }

  /**
   * Changes each request in place and returns the same list. Active contracts are looked up for
   * the request's OU and the standard OU at the request timestamp, then kept only if their service
   * request type matches, where null matches null. The first match's site code is used. With no
   * match, the site code is cleared and service is disallowed; with a match, allowService keeps
   * its incoming value.
   */
  public List<VendorActiveDTO> getActiveVendorSite(List<VendorActiveDTO> vendorActiveDTOS) {
    for (VendorActiveDTO vendorActiveDTO : vendorActiveDTOS) {
      List<VendorActiveHelperDTO> helperDTOS =
          bpContractDao.getActiveContractSiteCode(vendorActiveDTO.getVendorCode(),
              Arrays.asList(vendorActiveDTO.getOuCode(), STANDARD_OU_CODE), vendorActiveDTO.getTimestamp());
      helperDTOS = helperDTOS.stream().filter(helperDTO -> Objects
          .equals(vendorActiveDTO.getServiceRequestType(), helperDTO.getServiceRequestType()))
          .collect(Collectors.toList());
      if (CollectionUtils.isEmpty(helperDTOS)) {
        vendorActiveDTO.setSiteCode(null);
        vendorActiveDTO.setAllowService(Boolean.FALSE);
      } else {
        vendorActiveDTO.setSiteCode(helperDTOS.get(0).getSiteCode());
      }
    }
    return vendorActiveDTOS;
  }

  public List<VendorActiveUserDTO> getAndUpdateActiveVendorForUser(
      List<VendorActiveUserDTO> vendorActiveUserDTOS) {
    // One DAO call covers all vendor codes, asking for contracts that are ACTIVE now and have a
    // BASE commercial.
    List<String> vendorCodes = bpContractDao.getAnyContractActiveReadOnly(
        vendorActiveUserDTOS.stream().map(VendorActiveUserDTO::getVendorCode)
            .collect(Collectors.toList()), DateTime.now().getMillis(), VendorContractStatus.ACTIVE, CommercialType.BASE);
    if (CollectionUtils.isEmpty(vendorCodes)) {
      return vendorActiveUserDTOS;
    }
    // Collectors.toMap throws IllegalStateException if the input repeats a vendor code.
    Map<String, VendorActiveUserDTO> vendorCodeVsDTO = vendorActiveUserDTOS.stream()
        .collect(Collectors.toMap(VendorActiveUserDTO::getVendorCode, Function.identity()));
    // Only vendors returned by the DAO get BP set to true. The others keep whatever their map
    // already held, so this method never writes false. Each DTO's expense-type map must not be
    // null.
    for (String vendorCode : vendorCodes) {
      VendorActiveUserDTO dto = vendorCodeVsDTO.get(vendorCode);
      dto.getExpenseTypeVsActive().put(ExpenseType.BP, Boolean.TRUE);
    }
    return vendorActiveUserDTOS;
  }
}
