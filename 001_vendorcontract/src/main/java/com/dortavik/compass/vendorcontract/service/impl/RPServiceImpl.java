/*
 * Turns RP vendor contract requests into a VendorContract entity graph and turns stored contracts
 * back into request-shaped DTOs. The graph holds a profile, commercials with slabs and exceptional
 * mappings, and additional charges. createExpenseContract defaults the OU, validates dates, the
 * site (through the VMS client) and duplicate exceptional groups, then convert fills the entity.
 * viewExpenseContract runs the reverse mapping. Each notification method loads the default email
 * template, builds a table whose first row is headers, adds contract hyperlinks, renders through
 * CommonUtils.velocityEvaluator and sends through the notification client. Two DAO-backed queries
 * report which vendors have active contracts.
 */
package com.dortavik.compass.vendorcontract.service.impl;

import static com.dortavik.compass.vendorcontractapi.constants.Constants.STANDARD_OU_CODE;

import com.dortavik.compass.vendorcontract.cache.ICacheFactory;
import com.dortavik.compass.vendorcontract.client.IUserManagementClient;
import com.dortavik.compass.vendorcontract.client.NotificationClient;
import com.dortavik.compass.vendorcontract.client.VmsClient;
import com.dortavik.compass.vendorcontract.dao.RPContractDao;
import com.dortavik.compass.vendorcontract.dto.VendorActiveHelperDTO;
import com.dortavik.compass.vendorcontract.entity.mysql.OuContractMapping;
import com.dortavik.compass.vendorcontract.entity.mysql.VendorContract;
import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity;
import com.dortavik.compass.vendorcontract.entity.mysql.rp.RPAdditionalCharges;
import com.dortavik.compass.vendorcontract.entity.mysql.rp.RPContractCommercial;
import com.dortavik.compass.vendorcontract.entity.mysql.rp.RPContractProfile;
import com.dortavik.compass.vendorcontract.entity.mysql.rp.RPExceptionalMapping;
import com.dortavik.compass.vendorcontract.entity.mysql.rp.RPSlab;
import com.dortavik.compass.vendorcontract.service.ExpenseService;
import com.dortavik.compass.vendorcontract.utils.CommonUtils;
import com.dortavik.compass.vendorcontract.utils.Constants;
import com.dortavik.compass.vendorcontract.utils.LogStringConstants;
import com.dortavik.compass.vendorcontractapi.dto.OUDetailsDTO;
import com.dortavik.compass.vendorcontractapi.dto.VendorContractDTO;
import com.dortavik.compass.vendorcontractapi.dto.rp.RPAdditionalChargeDTO;
import com.dortavik.compass.vendorcontractapi.dto.rp.RPCommercialChargeDTO;
import com.dortavik.compass.vendorcontractapi.dto.rp.RPContractCommercialDTO;
import com.dortavik.compass.vendorcontractapi.dto.rp.RPContractDTO;
import com.dortavik.compass.vendorcontractapi.dto.rp.RPContractProfileDTO;
import com.dortavik.compass.vendorcontractapi.dto.rp.RPExceptionalCommercialDTO;
import com.dortavik.compass.vendorcontractapi.dto.rp.RPSlabDTO;
import com.dortavik.compass.vendorcontractapi.dto.zoom.VendorActiveDTO;
import com.dortavik.compass.vendorcontractapi.dto.zoom.VendorActiveUserDTO;
import com.dortavik.compass.vendorcontractapi.dto.zoom.VendorContractZoomEventDTO;
import com.dortavik.compass.vendorcontractapi.enums.ChargeType;
import com.dortavik.compass.vendorcontractapi.enums.ExceptionalGroupType;
import com.dortavik.compass.vendorcontractapi.enums.LineOfBusiness;
import com.dortavik.compass.vendorcontractapi.enums.VendorContractStatus;
import com.dortavik.compass.vendorcontractapi.enums.bp.SlabType;
import com.dortavik.compass.vendorcontractapi.enums.rp.CommercialType;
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
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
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

/**
 * Spring bean registered under the "RPContract" qualifier; apart from the injected collaborators
 * and the configured link, it keeps no state between calls.
 */
@Service
@Qualifier("RPContract")
public class RPServiceImpl implements ExpenseService {

  private static final Logger log = LoggerFactory.getLogger(RPServiceImpl.class);
  @Autowired
  private VmsClient vmsClient;
  @Autowired
  private ICacheFactory cacheFactory;
  @Autowired
  private EmailTemplateService emailTemplateService;
  @Autowired
  private IUserManagementClient userManagementClient;
  @Autowired
  private NotificationClient notificationClient;
  @Autowired
  private EntityActionLedgerRepository entityActionLedgerRepository;
  @Autowired
  private RPContractDao rpContractDao;

  /**
   * Base URL handed to CommonUtils.createHyperLinks, so every email's contract links are built
   * from it.
   */
  @Value("${compass.url}")
  private String compassLink;

  /**
   * The cast means the DTO must be an RPContractDTO. The incoming DTO is changed in place when it
   * has no OU details. Validation runs before conversion, so a failing check throws
   * VendorContractException before the passed entity is modified.
   */
  @Override
  public VendorContract createExpenseContract(VendorContract vendorContract,
      VendorContractDTO vendorContractDTO) {
    RPContractDTO rpContractDTO = (RPContractDTO) vendorContractDTO;
    // convertProfile reads ouCode and ouType from these details without a null check, so a missing
    // block is replaced by the standard OU code with an empty OU type.
    if (rpContractDTO.getContractProfileDTO().getOuDetails() == null) {
      rpContractDTO.getContractProfileDTO()
          .setOuDetails(OUDetailsDTO.builder().ouCode(STANDARD_OU_CODE)
              .ouType("").build());
    }
    validatePayload(rpContractDTO);
    return convert(vendorContract, rpContractDTO);
  }

  @Override
  public VendorContractDTO viewExpenseContract(VendorContract vendorContract) {
    // Copies header fields straight from the entity; profile, commercials and additional charges
    // are rebuilt by the helpers below.
    RPContractDTO rpContractDTO = new RPContractDTO();
    rpContractDTO.setCode(vendorContract.getCode());
    rpContractDTO.setExpenseType(vendorContract.getExpenseType());
    rpContractDTO.setEffectiveDate(vendorContract.getEffectiveDate());
    rpContractDTO.setExpiryDate(vendorContract.getExpiryDate());
    rpContractDTO.setStatus(vendorContract.getStatus());
    rpContractDTO.setContractProfileDTO(convertToProfileDTO(vendorContract.getRpContractProfile()));
    rpContractDTO
        .setCommercial(convertToCommercialDTO(vendorContract.getRpContractCommercials()));
    // Additional charges are nested under the commercial DTO, matching convert, which reads them
    // from the same place on create.
    rpContractDTO.getCommercial()
        .setRpAdditionalChargeDTOS(convertAdditionalChargeDTO(vendorContract.getRpAdditionalCharges()));

    return rpContractDTO;
  }

  /**
   * The line of business is always set to ZOOM here, whatever the stored profile holds.
   */
  private RPContractProfileDTO convertToProfileDTO(RPContractProfile rpContractProfile) {
    RPContractProfileDTO profileDTO = new RPContractProfileDTO();
    profileDTO.setVendorCode(rpContractProfile.getVendorCode());
    profileDTO.setSiteCode(rpContractProfile.getSiteCode());
    profileDTO.setCreditPeriod(rpContractProfile.getCreditPeriod());
    profileDTO.setBillingCycle(rpContractProfile.getBillingCycle());
    profileDTO.setOuDetails(OUDetailsDTO.builder().ouCode(rpContractProfile.getOuCode())
        .ouType(rpContractProfile.getOuType()).lineOfBusiness(LineOfBusiness.ZOOM).build());
    return profileDTO;
  }

  /**
   * Returns null when there are no commercials. Otherwise it sorts stored rows back into slots:
   * BASE rows without exceptional mappings become the base charge, BASE rows with mappings become
   * exceptional commercials, and HANDLING and INCENTIVES fill the optional slots.
   */
  private RPContractCommercialDTO convertToCommercialDTO(Set<RPContractCommercial> commercials) {
    if (CollectionUtils.isEmpty(commercials)) {
      return null;
    }
    RPContractCommercialDTO rpContractCommercialDTO = new RPContractCommercialDTO();
    // Exactly one plain base row is expected; if none exists, Optional.get throws
    // NoSuchElementException. With several matches, the one chosen depends on set iteration order.
    RPContractCommercial base = commercials.stream().filter(comm -> CommercialType.BASE
            .equals(comm.getCommercialType()) && CollectionUtils.isEmpty(comm.getRpExceptionalMappings()))
        .findFirst().get();
    rpContractCommercialDTO.setBaseCharge(convertToCommercialDTO(base));

    Optional<RPContractCommercial> handling = commercials.stream().filter(comm -> CommercialType
        .HANDLING.equals(comm.getCommercialType())).findFirst();
    if (handling.isPresent()) {
      rpContractCommercialDTO.setHandlingCharge(convertToCommercialDTO(handling.get()));
    }

    Optional<RPContractCommercial> incentives = commercials.stream().filter(comm ->
        CommercialType.INCENTIVES.equals(comm.getCommercialType())).findFirst();
    if (incentives.isPresent()) {
      rpContractCommercialDTO.setIncentive(convertToCommercialDTO(incentives.get()));
    }

    // Exceptional commercials share CommercialType.BASE with the base charge and differ only by
    // having mappings, because convertCommercials stores them that way.
    Set<RPContractCommercial> exceptionalCommercials = commercials.stream()
        .filter(comm -> CommercialType.BASE.equals(comm.getCommercialType())
            && CollectionUtils.isNotEmpty(comm.getRpExceptionalMappings())).collect(Collectors.toSet());
    if (CollectionUtils.isNotEmpty(exceptionalCommercials)) {
      rpContractCommercialDTO.setExceptionalCommercialDTOS(convertExceptionalDTO(exceptionalCommercials));
    }

    return rpContractCommercialDTO;
  }

  /**
   * Returns an empty set rather than null when there are no charges, so callers can iterate the
   * result without a check.
   */
  private Set<RPAdditionalChargeDTO> convertAdditionalChargeDTO(Set<RPAdditionalCharges> charges) {
    Set<RPAdditionalChargeDTO> chargeDTOS = new HashSet<>();
    if (CollectionUtils.isEmpty(charges)) {
      return chargeDTOS;
    }
    chargeDTOS.addAll(charges.stream().map(charge ->
        RPAdditionalChargeDTO.builder().chargeType(charge.getChargeType())
          .duration(charge.getDuration()).amount(charge.getAmount())
          .description(charge.getDescription()).build()).collect(Collectors.toList()));
    return chargeDTOS;
  }

  /**
   * Rebuilds one DTO per exceptional commercial and regroups its mappings into client and pin code
   * lists. The group type comes from the mappings, so if they ever mixed types, the last one
   * iterated would win.
   */
  private Set<RPExceptionalCommercialDTO> convertExceptionalDTO(Set<RPContractCommercial> commercials) {
    Set<RPExceptionalCommercialDTO> dtos = new HashSet<>();
    for (RPContractCommercial commercial : commercials) {
      RPExceptionalCommercialDTO dto = new RPExceptionalCommercialDTO();
      dto.setChargeType(commercial.getChargeType());
      dto.setWeightType(commercial.getWeightType());
      dto.setSlabType(commercial.getSlabType());
      dto.setSlabBillingType(commercial.getSlabBillingType());
      dto.setFreightComponents(commercial.getFreightComponents());
      dto.setSlabDTOS(createSlabDTO(commercial.getRpSlabs()));
      // Both lists start empty so the switch below can append to them; a PIN_CODE group leaves
      // clientCodes empty, and a CLIENT_CODE group leaves pinCodes empty.
      dto.setClientCodes(new ArrayList<>());
      dto.setPinCodes(new ArrayList<>());

      for (RPExceptionalMapping mapping : commercial.getRpExceptionalMappings()) {
        switch (mapping.getExceptionalGroupType()) {
          case PIN_CODE:
            dto.setExceptionalGroupType(ExceptionalGroupType.PIN_CODE);
            dto.getPinCodes().add(mapping.getCode());
            break;
          case CLIENT_CODE:
            dto.setExceptionalGroupType(ExceptionalGroupType.CLIENT_CODE);
            dto.getClientCodes().add(mapping.getCode());
            break;
          // Each code must contain a colon; for example, "C01:110001" adds C01 to clientCodes and
          // 110001 to pinCodes at the same position.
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
   * Maps one stored commercial to a charge DTO; the base, handling and incentive slots all go
   * through this overload.
   */
  private RPCommercialChargeDTO convertToCommercialDTO(RPContractCommercial commercial) {
    return RPCommercialChargeDTO.builder()
        .weightType(commercial.getWeightType())
        .chargeType(commercial.getChargeType())
        .slabType(commercial.getSlabType())
        .slabBillingType(commercial.getSlabBillingType())
        .freightComponents(commercial.getFreightComponents())
        .slabDTOS(createSlabDTO(commercial.getRpSlabs())).build();
  }

  /**
   * Because a TreeSet is used, RPSlabDTO must be Comparable. Slabs come out in its natural order,
   * and two slabs that compare as equal collapse into one.
   */
  private Set<RPSlabDTO> createSlabDTO(Set<RPSlab> slabs) {
    Set<RPSlabDTO> rpSlabDTOS = new TreeSet<>();
    for (RPSlab slab : slabs) {
      RPSlabDTO slabDTO = new RPSlabDTO();
      slabDTO.setFrom(slab.getFrom());
      slabDTO.setTo(slab.getTo());
      slabDTO.setValue(slab.getValue());
      rpSlabDTOS.add(slabDTO);
    }
    return rpSlabDTOS;
  }

  /**
   * ACTIVE sends the activation mail, APPROVED sends nothing, and every other status mails the
   * approvers the user-management client returns for that status and expense type. Every exception
   * is caught and logged, so a mail failure never reaches the caller.
   */
  @Override
  public void sendChangeStatusMail(VendorContract vendorContract) {
    try {
      EmailTemplateDTO emailTemplateDTO =
          emailTemplateService.getByCode(Constants.CONTRACT_DEFAULT_EMAIL_TEMPLATE);
      if (VendorContractStatus.ACTIVE.equals(vendorContract.getStatus())) {
        sendActivationMail(Collections.singletonList(vendorContract));
      } else if (!VendorContractStatus.APPROVED.equals(vendorContract.getStatus())) {
        String content = createPendingApprovalContent(vendorContract, emailTemplateDTO);
        List<UserDTO> approvers = userManagementClient
            .getApproverByContractStatus(vendorContract.getStatus(), vendorContract.getExpenseType());
        // Each approver's email becomes a recipient; an empty approver list yields a request with
        // no recipients.
        List<String> toList = approvers.stream().map(UserDTO::getEmail).collect(Collectors.toList());
        SendEmailRequest sendEmailRequest = CommonUtils
            .prepareEmailRequest(emailTemplateDTO, toList, "New contracts submitted (Pending Approval)",
                content);
        log.info("sending email for vendor contract notification {}.", sendEmailRequest);
        Response<SendEmailResponse> response = notificationClient
            .sendEmail(Constants.SERVICE_NAME, sendEmailRequest);
        log.info(LogStringConstants.INFO_NOTIFICATION_API_RESPONSE_LOG, sendEmailRequest, response);
      }
    } catch (Exception exception) {
      log.error("error while sending pending approval notification code: {} exception: {}",
          vendorContract.getCode(), ExceptionUtils.getFullStackTrace(exception));
    }
  }

  @Override
  public void sendRejectedMail(VendorContract vendorContract) {
    // Discarded contracts get no rejection email.
    if (VendorContractStatus.DISCARDED.equals(vendorContract.getStatus())) {
      return;
    }
    try {
      EmailTemplateDTO emailTemplateDTO =
          emailTemplateService.getByCode(Constants.CONTRACT_DEFAULT_EMAIL_TEMPLATE);
      String content = createRejectedEmailContent(vendorContract, emailTemplateDTO);
      SendEmailRequest sendEmailRequest = CommonUtils
          .prepareEmailRequest(emailTemplateDTO,
              Collections.singletonList(vendorContract.getCreatedBy()),
              String.format("Contract Rejected: %s - %s", vendorContract.getRpContractProfile().getVendorCode(),
                  vendorContract.getExpenseType()), content);
      log.info("sending email for vendor contract notification {}.", sendEmailRequest);
      Response<SendEmailResponse> response = notificationClient
          .sendEmail(Constants.SERVICE_NAME, sendEmailRequest);
      log.info(LogStringConstants.INFO_NOTIFICATION_API_RESPONSE_LOG, sendEmailRequest, response);
    } catch (Exception e) {
      log.error("{} code had exception in sending rejection email {}", vendorContract.getCode(),
          ExceptionUtils.getFullStackTrace(e));
    }
  }

  /**
   * Builds the rejection body from the newest ledger entry that moved this contract into its
   * current state. If no entry exists, get(0) throws, and sendRejectedMail's catch logs it.
   */
  private String createRejectedEmailContent(VendorContract vendorContract,
      EmailTemplateDTO emailTemplateDTO) {
    EntityActionLedger entityActionLedger = entityActionLedgerRepository
        .findByEntityCodeInAndEntityTypeAndToStateCodeOrderByCreatedTimestampDesc(
            Collections.singletonList(vendorContract.getCode()), EntityType.VENDOR_CONTRACT_RP.name(),
            vendorContract.getStatus().name()).get(0);
    List<List<String>> cells = createRejectedSingletonContent(vendorContract);
    // REJECTED_HEADER slots 0, 2 and 3 are format strings, filled with the previous state's
    // display name, the actor and the remarks; slot 1 is used unchanged, so the four lines keep
    // the constant's order.
    String headerFirst = String.format(Constants.REJECTED_HEADER.get(0),
        VendorContractStatus.valueOf(entityActionLedger.getFromStateCode())
        .getName());
    String headerRejectedBy = String.format(Constants.REJECTED_HEADER.get(2),
        entityActionLedger.getCreatedBy());
    String headerRejectedReason = String.format(Constants.REJECTED_HEADER.get(3),
        entityActionLedger.getRemarks());
    List<String> header = Arrays.asList(headerFirst, Constants.REJECTED_HEADER.get(1),
        headerRejectedBy, headerRejectedReason);
    List<String> hyperlinks = CommonUtils
        .createHyperLinks(Collections.singletonList(vendorContract), compassLink);
    return CommonUtils.velocityEvaluator(cells, hyperlinks, header, Constants.REJECTED_FOOTER,
        emailTemplateDTO);
  }

  /**
   * Returns two rows: the comma-split header constant, then code, expense type name, profile OU
   * code and an "effective - expiry" range in medium date format.
   */
  private List<List<String>> createRejectedSingletonContent(VendorContract vendorContract) {
    List<String> headers = Arrays.asList(Constants.REJECTED_TABLE_HEADERS.split(","));
    List<String> content = new ArrayList<>();
    content.add(vendorContract.getCode());
    content.add(vendorContract.getExpenseType().getName());
    content.add(vendorContract.getRpContractProfile().getOuCode());
    content.add(CommonUtils.getDateTimeByLong(vendorContract.getEffectiveDate())
        .toString(DateTimeFormat.mediumDate()) + " - " + CommonUtils
        .getDateTimeByLong(vendorContract.getExpiryDate())
        .toString(DateTimeFormat.mediumDate()));
    List<List<String>> cells = new ArrayList<>();
    cells.add(headers);
    cells.add(content);
    return cells;
  }

  /**
   * Sends one mail per creator, covering all of that creator's contracts. There is no try block,
   * so a failed send throws and stops mails to the creators after it. An empty list still loads
   * the template but sends nothing.
   */
  @Override
  public void sendExpiryMail(List<VendorContract> vendorContracts) {
    EmailTemplateDTO emailTemplateDTO =
        emailTemplateService.getByCode(Constants.CONTRACT_DEFAULT_EMAIL_TEMPLATE);
    Map<String, List<VendorContract>> emailVsContract = vendorContracts.stream()
        .collect(Collectors.groupingBy(BaseAuditableEntity::getCreatedBy));

    // Returning from the lambda skips only this creator's group; the other groups are still
    // processed.
    emailVsContract.forEach((k,v) -> {
      if (!checkEmailNeeded(v)) {
        return;
      }
      String content = createExpiryEmailContent(v, emailTemplateDTO);
      SendEmailRequest sendEmailRequest = CommonUtils
          .prepareEmailRequest(emailTemplateDTO, Collections.singletonList(k),
              "Contracts Expiring - RP", content);
      log.info("sending email for vendor contract expiry notification {}.", sendEmailRequest);
      Response<SendEmailResponse> response = notificationClient
          .sendEmail(Constants.SERVICE_NAME, sendEmailRequest);
      log.info(LogStringConstants.INFO_NOTIFICATION_API_RESPONSE_LOG, sendEmailRequest, response);
    });
  }

  // Reminders go out only when a contract is 0, 1, 3, 7, 15 or 30 days from expiry.
  private boolean checkEmailNeeded(List<VendorContract> vendorContractList) {
    // An AtomicBoolean is used because a lambda cannot assign a local variable; the result is true
    // if any contract in the list is at a reminder distance.
    AtomicBoolean emailNeeded = new AtomicBoolean(false);
    vendorContractList.forEach(vendorContract -> {
      int daysBetween = CommonUtils.getDaysBetween(vendorContract.getExpiryDate(), DateTime.now().getMillis());
      if (daysBetween == 0 || daysBetween == 1 || daysBetween == 3 ||
          daysBetween == 7 || daysBetween == 15 || daysBetween == 30) {
        emailNeeded.set(true);
      }
    });
    return emailNeeded.get();
  }

  /**
   * Applies the same day filter as checkEmailNeeded. For example, a creator with contracts at 30
   * and 12 days gets a mail listing only the 30-day contract. The two day sets must stay
   * identical, or a mail could go out with only the header row.
   */
  private List<List<String>> createExpiryContent(List<VendorContract> vendorContracts) {
    List<String> headers = Arrays
        .asList(Constants.EXPIRY_TABLE_HEADERS.split(","));
    List<List<String>> cells = new ArrayList<>();
    cells.add(headers);
    vendorContracts.forEach(vendorContract -> {
      int daysBetween = CommonUtils.getDaysBetween(vendorContract.getExpiryDate(), DateTime.now().getMillis());
      if (daysBetween == 0 || daysBetween == 1 || daysBetween == 3 ||
          daysBetween == 7 || daysBetween == 15 || daysBetween == 30) {
        List<String> content = new ArrayList<>();
        content.add(vendorContract.getCode());
        content.add(vendorContract.getExpenseType().getName());
        content.add(vendorContract.getRpContractProfile().getVendorCode());
        content.add(CommonUtils.getDateTimeByLong(vendorContract.getExpiryDate())
            .toString(DateTimeFormat.mediumDate()));
        // Recomputes the day count for the last column; because toString is called on it,
        // getDaysBetween returns an object type rather than a primitive.
        content
            .add(CommonUtils.getDaysBetween(vendorContract.getExpiryDate(), DateTime.now().getMillis())
                .toString());
        cells.add(content);
      }
    });
    return cells;
  }

  private String createExpiryEmailContent(List<VendorContract> vendorContracts,
      EmailTemplateDTO emailTemplateDTO) {
    List<List<String>> cells = createExpiryContent(vendorContracts);
    // Hyperlinks are built for every contract in the group, including ones the table filtered out.
    List<String> hyperlinks = CommonUtils.createHyperLinks(vendorContracts, compassLink);
    return CommonUtils
        .velocityEvaluator(cells, hyperlinks, Constants.EXPIRY_HEADER, Constants.EXPIRY_FOOTER,
            emailTemplateDTO);
  }


  /**
   * Sends one mail per contract to its creator. There is no try block here, so when this is called
   * directly a failure propagates; from sendChangeStatusMail it is caught and logged.
   */
  @Override
  public void sendActivationMail(List<VendorContract> vendorContracts) {
    EmailTemplateDTO emailTemplateDTO =
        emailTemplateService.getByCode(Constants.CONTRACT_DEFAULT_EMAIL_TEMPLATE);
    vendorContracts.forEach(contract -> {
      String content = createActivationEmailContent(contract, emailTemplateDTO);
      SendEmailRequest sendEmailRequest = CommonUtils
          .prepareEmailRequest(emailTemplateDTO, Collections.singletonList(contract.getCreatedBy()),
              String.format("Contract Activated: %s - %s", contract.getRpContractProfile().getVendorCode(),
                  contract.getExpenseType()), content);
      log.info("sending email for vendor contract expiry notification {}.", sendEmailRequest);
      Response<SendEmailResponse> response = notificationClient
          .sendEmail(Constants.SERVICE_NAME, sendEmailRequest);
      log.info(LogStringConstants.INFO_NOTIFICATION_API_RESPONSE_LOG, sendEmailRequest, response);
    });
  }

  /**
   * Checks run in order: dates, then the site lookup (a remote call), then the local duplicate
   * check on exceptional commercials. The first failure throws.
   */
  private void validatePayload(RPContractDTO rpContractDTO) {
    CommonUtils.validateContractDates(rpContractDTO.getEffectiveDate(), rpContractDTO.getExpiryDate());
    // Asks VMS for the sites of this exact vendor code under expense type RP, sending the cached
    // SSO token with the bearer prefix.
    List<VendorSiteSearchDTO> vendorSiteSearchDTOList = vmsClient
        .getSiteDetailsByExactCode(Constants.BEARER_PREFIX + cacheFactory.getSsoToken(),
            ExpenseType.RP, rpContractDTO.getContractProfileDTO().getVendorCode(), true).getResponse();
    // The requested site code must equal the site code of one of the returned sites; otherwise the
    // request is rejected.
    if (vendorSiteSearchDTOList.stream()
        .noneMatch(dto -> dto.getSiteCode().equals(rpContractDTO.getContractProfileDTO().getSiteCode()))) {
      throw new VendorContractException(String.format("Invalid site code: %s.Please check that services are allowed for this site",
          rpContractDTO.getContractProfileDTO().getSiteCode()));
    }
    validateExceptionalCommercials(rpContractDTO.getCommercial());
  }

  /**
   * Rejects two exceptional commercials that have the same group type, client code list and pin
   * code list. For example, two PIN_CODE entries with pins [110001] both give
   * "PIN_CODE:[]:[110001]" and throw. List order counts, so [a, b] and [b, a] give different keys.
   */
  private void validateExceptionalCommercials(RPContractCommercialDTO commercialDTO) {
    Set<String> uniqueKeys = new HashSet<>();
    Set<RPExceptionalCommercialDTO> rpExceptionalCommercialDTOS =
        CommonUtils.getNullSafeSet(commercialDTO.getExceptionalCommercialDTOS());
    rpExceptionalCommercialDTOS.forEach(exceptionalCommercialDTO -> {
      String key = exceptionalCommercialDTO.getExceptionalGroupType() + ":" +
            exceptionalCommercialDTO.getClientCodes() + ":" + exceptionalCommercialDTO.getPinCodes();
      if (uniqueKeys.contains(key)) {
        throw new VendorContractException(String.format("Exceptional Commercials data duplicates found, " +
            "commercial exceptions: %s", Arrays.toString(key.split(":"))));
      } else {
        uniqueKeys.add(key);
      }
    });
  }

  /**
   * Activation body: a single-contract table, its hyperlink, and the fixed activation header and
   * footer constants.
   */
  private String createActivationEmailContent(VendorContract vendorContract,
      EmailTemplateDTO emailTemplateDTO) {
    List<List<String>> cells = createActivationContent(vendorContract);
    List<String> hyperlinks = CommonUtils
        .createHyperLinks(Collections.singletonList(vendorContract), compassLink);
    return CommonUtils.velocityEvaluator(cells, hyperlinks, Constants.ACTIVATION_HEADER,
        Constants.ACTIVATION_FOOTER, emailTemplateDTO);
  }

  private List<List<String>> createActivationContent(VendorContract vendorContract) {
    List<String> headers = Arrays.asList(Constants.ACTIVATION_TABLE_HEADERS
        .split(","));
    List<List<String>> cells = new ArrayList<>();
    cells.add(headers);
    List<String> content = new ArrayList<>();
    content.add(vendorContract.getCode());
    content.add(vendorContract.getExpenseType().getName());
    // Unlike the rejection table, the OU column joins the OU codes of every OU mapping with commas
    // instead of reading the profile's single OU code.
    content.add(vendorContract.getOuContractMappingList().stream()
        .map(OuContractMapping::getOuCode).collect(
            Collectors.joining(",")));
    content.add(CommonUtils.getDateTimeByLong(vendorContract.getEffectiveDate())
        .toString(DateTimeFormat.mediumDate()) + " - " + CommonUtils
        .getDateTimeByLong(vendorContract.getExpiryDate())
        .toString(DateTimeFormat.mediumDate()));
    content.add(vendorContract.getCreatedBy());
    cells.add(content);
    return cells;
  }

  /**
   * Fills the passed entity in place. The status always starts as PENDING_OPERATIONS_APPROVAL
   * whatever the DTO holds, and the expense type is always RP.
   */
  private VendorContract convert(VendorContract vendorContract, RPContractDTO rpContractDTO) {
    vendorContract.setExpenseType(ExpenseType.RP);
    vendorContract.setEffectiveDate(rpContractDTO.getEffectiveDate());
    vendorContract.setStatus(VendorContractStatus.PENDING_OPERATIONS_APPROVAL);
    vendorContract.setExpiryDate(rpContractDTO.getExpiryDate());
    vendorContract.setReference(rpContractDTO.getReference());
    // convertCommercials appends to this set with addAll, so it must exist first; resetting it
    // also drops any commercials the entity already had.
    vendorContract.setRpContractCommercials(new HashSet<>());
    convertProfile(vendorContract, rpContractDTO.getContractProfileDTO());
    convertCommercials(vendorContract, rpContractDTO.getCommercial());
    convertAdditionalCharge(vendorContract, rpContractDTO.getCommercial().getRpAdditionalChargeDTOS());
    return vendorContract;
  }

  /**
   * Sets the link on both sides, so the profile points to the contract and the contract holds the
   * profile.
   */
  private void convertProfile(VendorContract vendorContract,
      RPContractProfileDTO rpContractProfileDTO) {
    RPContractProfile rpContractProfile = new RPContractProfile();
    rpContractProfile.setVendorCode(rpContractProfileDTO.getVendorCode());
    rpContractProfile.setSiteCode(rpContractProfileDTO.getSiteCode());
    rpContractProfile.setOuCode(rpContractProfileDTO.getOuDetails().getOuCode());
    rpContractProfile.setOuType(rpContractProfileDTO.getOuDetails().getOuType());
    rpContractProfile.setCreditPeriod(rpContractProfileDTO.getCreditPeriod());
    rpContractProfile.setBillingCycle(rpContractProfileDTO.getBillingCycle());
    rpContractProfile.setVendorContract(vendorContract);
    vendorContract.setRpContractProfile(rpContractProfile);
  }

  /**
   * A null commercial DTO leaves the contract without commercials. Base, handling and incentive
   * are each optional, because createCommercial returns null for a null DTO. New rows collect in a
   * local set and join the contract only at the end, so a validation exception leaves the
   * contract's commercial set empty.
   */
  private void convertCommercials(VendorContract vendorContract,
      RPContractCommercialDTO rpContractCommercialDTO) {
    if (rpContractCommercialDTO == null) {
      return;
    }
    Set<RPContractCommercial> commercials = new HashSet<>();
    createCommercial(rpContractCommercialDTO.getBaseCharge(), CommercialType.BASE,
        vendorContract, commercials);
    createCommercial(rpContractCommercialDTO.getHandlingCharge(), CommercialType.HANDLING,
        vendorContract, commercials);
    createCommercial(rpContractCommercialDTO.getIncentive(), CommercialType.INCENTIVES,
        vendorContract, commercials);

    if (CollectionUtils.isNotEmpty(rpContractCommercialDTO.getExceptionalCommercialDTOS())) {
      for (RPExceptionalCommercialDTO dto : rpContractCommercialDTO.getExceptionalCommercialDTOS()) {
        if (dto == null) {
          continue;
        }
        // Each exceptional DTO is stored as one more BASE commercial, passed as its charge-DTO
        // supertype; the mappings attached next are what later separate it from the plain base
        // charge.
        RPContractCommercial exceptionalBaseCharge =
            createCommercial(dto, CommercialType.BASE, vendorContract, commercials);
        Set<RPExceptionalMapping> mappingSet = new HashSet<>();
        // The mapping count comes from the pin list for PIN_CODE groups and from the client list
        // for CLIENT_CODE and CLIENT_PIN_CODE; getCodeByType supplies the stored code for each
        // index.
        int size = dto.getExceptionalGroupType() == ExceptionalGroupType.PIN_CODE
            ? dto.getPinCodes().size() : dto.getClientCodes().size();
        for (int i = 0; i < size; i++) {
          RPExceptionalMapping mapping = new RPExceptionalMapping();
          mapping.setCode(dto.getCodeByType(i));
          mapping.setExceptionalGroupType(dto.getExceptionalGroupType());
          mapping.setRpContractCommercial(exceptionalBaseCharge);
          mappingSet.add(mapping);
        }
        exceptionalBaseCharge.setRpExceptionalMappings(mappingSet);
      }
    }
    vendorContract.getRpContractCommercials().addAll(commercials);
  }

  /**
   * Charges are set on the contract only when some exist; with a null or empty set, the contract's
   * existing charge field is left as it was.
   */
  private Set<RPAdditionalCharges> convertAdditionalCharge(VendorContract vendorContract,
      Set<RPAdditionalChargeDTO> rpAdditionalChargeDTOS) {
    Set<RPAdditionalCharges> charges = new HashSet<>();
    if (CollectionUtils.isEmpty(rpAdditionalChargeDTOS)) {
      return charges;
    }
    rpAdditionalChargeDTOS.forEach(dto -> {
      RPAdditionalCharges charge = new RPAdditionalCharges();
      charge.setChargeType(dto.getChargeType());
      charge.setDuration(dto.getDuration());
      charge.setAmount(dto.getAmount());
      charge.setDescription(dto.getDescription());
      charge.setVendorContract(vendorContract);
      charges.add(charge);
    });
    vendorContract.setRpAdditionalCharges(charges);
    return charges;
  }

  /**
   * Validates, then builds one commercial and adds it to the caller's set. A null DTO returns null
   * and adds nothing. Validation comes before the add, so a rejected commercial never enters the
   * set.
   */
  private RPContractCommercial createCommercial(RPCommercialChargeDTO rpCommercialChargeDTO,
      CommercialType commercialType, VendorContract vendorContract,
      Set<RPContractCommercial> commercials) {
    if (rpCommercialChargeDTO == null) {
      return null;
    }
    RPContractCommercial commercial = new RPContractCommercial();
    // A weight type is required when the charge is FIXED or the slab type is TONS_PER_MONTH; for
    // example, FIXED with weightType null throws.
    if ((ChargeType.FIXED.equals(rpCommercialChargeDTO.getChargeType())
        || SlabType.TONS_PER_MONTH.equals(rpCommercialChargeDTO.getSlabType()))
        && rpCommercialChargeDTO.getWeightType() == null) {
      throw new VendorContractException("Weight Type cannot be null");
    }
    // Freight components are required when the charge is FREIGHT or the slab type is
    // FREIGHT_PER_MONTH; an empty collection fails the same way as null.
    if ((ChargeType.FREIGHT.equals(rpCommercialChargeDTO.getChargeType())
        || SlabType.FREIGHT_PER_MONTH.equals(rpCommercialChargeDTO.getSlabType()))
        && CollectionUtils.isEmpty(rpCommercialChargeDTO.getFreightComponents())) {
      throw new VendorContractException("Freight values cannot be null");
    }
    commercial.setChargeType(rpCommercialChargeDTO.getChargeType());
    commercial.setWeightType(rpCommercialChargeDTO.getWeightType());
    commercial.setCommercialType(commercialType);
    commercial.setSlabType(rpCommercialChargeDTO.getSlabType());
    commercial.setSlabBillingType(rpCommercialChargeDTO.getSlabBillingType());
    commercial.setFreightComponents(rpCommercialChargeDTO.getFreightComponents());
    commercial.setVendorContract(vendorContract);
    // createSlabByEntity adds to this set, so it is created before slabs are copied.
    commercial.setRpSlabs(new HashSet<>());
    createSlabByEntity(rpCommercialChargeDTO.getSlabDTOS(), commercial);
    commercials.add(commercial);
    return commercial;
  }

  /**
   * Expects a non-null slab set; an empty set leaves the commercial with no slabs. Each slab is
   * linked both ways to its commercial.
   */
  private void createSlabByEntity(Set<RPSlabDTO> slabDTOS, RPContractCommercial commercial) {
    for (RPSlabDTO dto : slabDTOS) {
      RPSlab slab = new RPSlab();
      slab.setFrom(dto.getFrom());
      slab.setTo(dto.getTo());
      slab.setValue(dto.getValue());
      commercial.getRpSlabs().add(slab);
      slab.setRpContractCommercial(commercial);
    }
  }

  private String createPendingApprovalContent(VendorContract vendorContract, EmailTemplateDTO emailTemplateDTO) {
    List<List<String>> cells = createApprovalSingletonContent(vendorContract);
    // APPROVAL_HEADER slot 0 is used unchanged, and slot 1 is a format string filled with the
    // display name of the current status.
    List<String> header = Arrays.asList(Constants.APPROVAL_HEADER.get(0),
        String.format(Constants.APPROVAL_HEADER.get(1), vendorContract.getStatus().getName()));
    List<String> hyperlinks = CommonUtils
        .createHyperLinks(Collections.singletonList(vendorContract), compassLink);
    return CommonUtils.velocityEvaluator(cells, hyperlinks, header, Constants.APPROVAL_FOOTER,
        emailTemplateDTO);
  }

  /**
   * Returns two rows: headers, then code, status name, vendor code, the date range and the
   * creator.
   */
  private List<List<String>> createApprovalSingletonContent(VendorContract vendorContract) {
    List<String> headers = Arrays.asList(Constants.APPROVAL_TABLE_HEADERS
        .split(","));
    List<String> content = new ArrayList<>();
    content.add(vendorContract.getCode());
    content.add(vendorContract.getStatus().getName());
    content.add(vendorContract.getRpContractProfile().getVendorCode());
    content.add(CommonUtils.getDateTimeByLong(vendorContract.getEffectiveDate())
        .toString(DateTimeFormat.mediumDate()) + " - " + CommonUtils
        .getDateTimeByLong(vendorContract.getExpiryDate())
        .toString(DateTimeFormat.mediumDate()));
    content.add(vendorContract.getCreatedBy());
    List<List<String>> cells = new ArrayList<>();
    cells.add(headers);
    cells.add(content);
    return cells;
  }

  /**
   * Carries only the expense type and the profile's vendor code, so the contract must have a
   * profile.
   */
  public VendorContractZoomEventDTO convertFromContractToZoomEventDTO(VendorContract vendorContract) {
    return VendorContractZoomEventDTO
        .builder()
        .expenseType(vendorContract.getExpenseType())
        .vendorCode(vendorContract.getRpContractProfile().getVendorCode())
        .build();
  }

  /**
   * Fills in the site for each vendor from an active contract at the DTO's timestamp, searching
   * both the DTO's OU and the standard OU. The same list is changed in place and returned, and a
   * null or empty list comes back unchanged.
   */
  public List<VendorActiveDTO> getActiveVendorSite(List<VendorActiveDTO> vendorActiveDTOS) {
    if (CollectionUtils.isEmpty(vendorActiveDTOS)) {
      return vendorActiveDTOS;
    }
    for (VendorActiveDTO vendorActiveDTO : vendorActiveDTOS) {
      List<VendorActiveHelperDTO> helperDTOS = rpContractDao
          .getActiveContractSiteCode(vendorActiveDTO.getVendorCode(),
              Arrays.asList(vendorActiveDTO.getOuCode(), STANDARD_OU_CODE),
              vendorActiveDTO.getTimestamp());
      if (CollectionUtils.isEmpty(helperDTOS)) {

        // With no active contract, the site is cleared and service is disallowed; the loop then
        // moves on to the next vendor.
        vendorActiveDTO.setSiteCode(null);
        vendorActiveDTO.setAllowService(Boolean.FALSE);
        continue;
      }
      // The first DAO row supplies the site; allowService is not changed on this path.
      vendorActiveDTO.setSiteCode(helperDTOS.get(0).getSiteCode());
    }
    return vendorActiveDTOS;
  }

  /**
   * One DAO call checks every vendor code for an ACTIVE contract at the current time, then marks
   * RP as active in each matching DTO's map. Vendors without a match keep their map unchanged; no
   * false value is written.
   */
  public List<VendorActiveUserDTO> getAndUpdateActiveVendorForUser(List<VendorActiveUserDTO> vendorActiveUserDTOS) {
    List<String> vendorCodes = rpContractDao.getAnyContractActiveReadOnly(vendorActiveUserDTOS
            .stream()
            .map(VendorActiveUserDTO::getVendorCode).collect(Collectors.toList()),
        DateTime.now().getMillis(), VendorContractStatus.ACTIVE);
    if (CollectionUtils.isEmpty(vendorCodes)) {
      return vendorActiveUserDTOS;
    }
    // Collectors.toMap throws IllegalStateException on a repeated key, so vendor codes in the
    // input must be unique.
    Map<String, VendorActiveUserDTO> vendorCodeVsDTO = vendorActiveUserDTOS.stream().collect(Collectors
        .toMap(VendorActiveUserDTO::getVendorCode, d -> d));
    for (String vendorCode : vendorCodes) {
      VendorActiveUserDTO dto = vendorCodeVsDTO.get(vendorCode);
      // Each vendor code the DAO returns must belong to an input DTO whose expenseTypeVsActive map
      // is non-null.
      dto.getExpenseTypeVsActive().put(ExpenseType.RP, Boolean.TRUE);
    }
    return vendorActiveUserDTOS;
  }
}
