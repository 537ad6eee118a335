/*
 * Implements the Fauji expense type of the vendor-contract service. It validates an incoming Fauji
 * contract DTO and maps it onto a VendorContract entity with its profile, OU mappings, commercials
 * and additional payments. It maps a stored entity back to a DTO and sends status-change,
 * rejection, expiry and activation emails. Creation runs validatePayload before convert, and both
 * call VMS with a bearer token built from the cached SSO token, so an unknown vendor, site or OU
 * combination fails with VendorContractException before any field of the passed VendorContract is
 * set. Each email body is a table of string rows whose first row holds the column titles, plus
 * hyperlinks, header and footer lines, rendered by CommonUtils.velocityEvaluator into the default
 * contract template and sent through the notification client.
 */
package com.dortavik.compass.vendorcontract.service.impl;

import com.dortavik.compass.vendorcontract.cache.ICacheFactory;
import com.dortavik.compass.vendorcontract.client.IUserManagementClient;
import com.dortavik.compass.vendorcontract.client.NotificationClient;
import com.dortavik.compass.vendorcontract.client.VmsClient;
import com.dortavik.compass.vendorcontract.entity.mysql.OuContractMapping;
import com.dortavik.compass.vendorcontract.entity.mysql.VendorContract;
import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity;
import com.dortavik.compass.vendorcontract.entity.mysql.fauji.FaujiAdditionalPayment;
import com.dortavik.compass.vendorcontract.entity.mysql.fauji.FaujiContractCommercial;
import com.dortavik.compass.vendorcontract.entity.mysql.fauji.FaujiContractProfile;
import com.dortavik.compass.vendorcontract.service.ExpenseService;
import com.dortavik.compass.vendorcontract.utils.CommonUtils;
import com.dortavik.compass.vendorcontract.utils.Constants;
import com.dortavik.compass.vendorcontract.utils.LogStringConstants;
import com.dortavik.compass.vendorcontractapi.dto.OuMappingDTO;
import com.dortavik.compass.vendorcontractapi.dto.VendorContractDTO;
import com.dortavik.compass.vendorcontractapi.dto.VendorLocationDTO;
import com.dortavik.compass.vendorcontractapi.dto.fauji.FaujiAdditionalPaymentDTO;
import com.dortavik.compass.vendorcontractapi.dto.fauji.FaujiCommercialDTO;
import com.dortavik.compass.vendorcontractapi.dto.fauji.FaujiContractDTO;
import com.dortavik.compass.vendorcontractapi.dto.fauji.FaujiContractProfileDTO;
import com.dortavik.compass.vendorcontractapi.enums.LineOfBusiness;
import com.dortavik.compass.vendorcontractapi.enums.VendorContractStatus;
import com.dortavik.compass.vendorcontractapi.exceptions.VendorContractException;
import com.dortavik.finance.constants.EntityType;
import com.dortavik.finance.dto.EmailTemplateDTO;
import com.dortavik.finance.entity.mysql.EntityActionLedger;
import com.dortavik.finance.repository.mysql.EntityActionLedgerRepository;
import com.dortavik.finance.response.Response;
import com.dortavik.notification.common.request.SendEmailRequest;
import com.dortavik.notification.common.response.SendEmailResponse;
import com.dortavik.vms.dtos.ContractVendorDTO;
import com.dortavik.vms.dtos.UserDTO;
import com.dortavik.vms.dtos.VendorSiteSearchDTO;
import com.dortavik.vms.enums.ExpenseType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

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
import org.springframework.util.CollectionUtils;

/**
 * Registered under the qualifier "FaujiContract", so code that injects ExpenseService with that
 * qualifier receives this implementation.
 */
@Service
@Qualifier("FaujiContract")
public class FaujiServiceImpl implements ExpenseService {

  private static final Logger log = LoggerFactory.getLogger(FaujiServiceImpl.class);

  /**
   * Used for the two VMS lookups during creation: vendor details by code and site details by exact
   * code, both scoped to ExpenseType.FAUJI.
   */
  @Autowired private VmsClient vmsClient;

  /**
   * Supplies the SSO token that is prefixed with Constants.BEARER_PREFIX for VMS calls, and the OU
   * location entries that every commercial's line of business and OU code must match.
   */
  @Autowired private ICacheFactory cacheFactory;

  @Autowired private EmailTemplateService emailTemplateService;

  /**
   * Returns the approvers for a given contract status and expense type; used only for the
   * pending-approval email.
   */
  @Autowired private IUserManagementClient userManagementClient;

  @Autowired private NotificationClient notificationClient;

  /**
   * Base URL read from the compass.url property and passed to CommonUtils.createHyperLinks, so
   * each email links back to the contracts it lists.
   */
  @Value("${compass.url}")
  private String compassLink;

  /**
   * Read only in createRejectedEmailContent, to find the latest transition into the rejected
   * status and take its from-state, author and remarks.
   */
  @Autowired private EntityActionLedgerRepository entityActionLedgerRepository;

  /**
   * Column titles for the rejection table. The string is split on commas into one title per
   * column, so createRejectedSingletonContent must add exactly four value cells in this order.
   */
  private static final String REJECTED_TABLE_HEADERS =
      "Contract Code,Expense Type,OU Code/s,Effective-Expiry Date";

  private static final String EXPIRY_TABLE_HEADERS =
      "Contract Code,Expense Type,Vendor Code,Expiry Date,Days to Expire";

  /**
   * Split only on commas, so "Effective|Expiry Date" stays a single column title, and the pipe is
   * printed as part of it.
   */
  private static final String APPROVAL_TABLE_HEADERS =
      "Contract Code,Status,Vendor Name (Vendor Code),Effective|Expiry Date,Submitted by";

  private static final String ACTIVATION_TABLE_HEADERS =
      "Contract Code,Expense Type,OU Codes, Effective|Expiry Date,Submitted by";

  /**
   * Rejection header lines in display order. Entries 0, 2 and 3 each hold one %s, which
   * createRejectedEmailContent fills with String.format; entry 1 is used unchanged.
   */
  private static final List<String> REJECTED_HEADER =
      Arrays.asList(
          "Sorry, the below contract has been rejected at %s. You can see the rejection reason below.",
          "Next step: Please correct the contract and re-submit it for approval.",
          "Rejected By: %s",
          "Rejection Reason: %s");

  private static final List<String> REJECTED_FOOTER =
      Arrays.asList("Keep fighting the good fight!", "Team Compass");

  /**
   * The %s in the second line receives the display name of the contract's current status, naming
   * the approval stage that is next.
   */
  private static final List<String> APPROVAL_HEADER =
      Arrays.asList(
          "New contracts have been created and submitted for approval.", "Next step: %s");

  private static final List<String> APPROVAL_FOOTER =
      Arrays.asList("Stay tuned for more updates!", "Team Compass");

  private static final List<String> ACTIVATION_HEADER =
      Arrays.asList("The below contract has been activated");

  private static final List<String> ACTIVATION_FOOTER = Arrays.asList("Best", "Team Compass");

  /**
   * Used unformatted for every expiry email, whatever the number of days left for the listed
   * contracts.
   */
  private static final List<String> EXPIRY_HEADER =
      Arrays.asList(
          "Second Alert: Below contracts is about to expire in next 30 days. ",
          "Please take required action before the contract expires.");

  private static final List<String> EXPIRY_FOOTER = Arrays.asList("Best", "Team Compass");

  /**
   * The cast requires a FaujiContractDTO; any other DTO subtype throws ClassCastException.
   * Validation runs first, so a rejected payload throws before convert calls VMS for vendor
   * details or sets anything on the entity.
   */
  @Override
  public VendorContract createExpenseContract(
      VendorContract vendorContract, VendorContractDTO vendorContractDTO) {
    FaujiContractDTO faujiContractDTO = (FaujiContractDTO) vendorContractDTO;
    validatePayload(faujiContractDTO);
    return convert(vendorContract, faujiContractDTO);
  }

  /**
   * Rebuilds the full DTO from the stored entity: shared contract fields, profile, commercials and
   * their additional payments.
   */
  @Override
  public VendorContractDTO viewExpenseContract(VendorContract vendorContract) {
    return convert(vendorContract);
  }

  /**
   * Routes by status: ACTIVE sends the activation mail to the creator, APPROVED sends nothing, and
   * any other status sends a pending-approval mail to the approvers for that status and expense
   * type. The whole body sits in a try/catch that only logs, so a failing template lookup,
   * approver lookup, content build or send never reaches the caller.
   */
  @Override
  @Transactional
  public void sendChangeStatusMail(VendorContract vendorContract) {
    try {
      EmailTemplateDTO emailTemplateDTO =
          emailTemplateService.getByCode(Constants.CONTRACT_DEFAULT_EMAIL_TEMPLATE);

      if (VendorContractStatus.ACTIVE.equals(vendorContract.getStatus())) {
        sendActivationMail(Collections.singletonList(vendorContract));

      } else if (!VendorContractStatus.APPROVED.equals(vendorContract.getStatus())) {
        String content = createPendingApprovalContent(vendorContract, emailTemplateDTO);
        // Approvers are looked up for the contract's current status, so the mail reaches whoever
        // acts on the next stage. An empty approver list gives an empty toList, which is still
        // passed to prepareEmailRequest.
        List<UserDTO> approvers =
            userManagementClient.getApproverByContractStatus(
                vendorContract.getStatus(), vendorContract.getExpenseType());

        List<String> toList =
            approvers.stream().map(UserDTO::getEmail).collect(Collectors.toList());
        SendEmailRequest sendEmailRequest =
            CommonUtils.prepareEmailRequest(
                emailTemplateDTO, toList, "New contracts submitted (Pending Approval)", content);
        log.info("sending email for vendor contract notification {}.", sendEmailRequest);
        Response<SendEmailResponse> response =
            notificationClient.sendEmail(Constants.SERVICE_NAME, sendEmailRequest);
        log.info(
            LogStringConstants.INFO_NOTIFICATION_API_RESPONSE_LOG,
            sendEmailRequest,
            response);
      }

    } catch (Exception exception) {
      log.error(
          "error while sending pending approval notification code: {} exception: {}",
          vendorContract.getCode(),
          ExceptionUtils.getFullStackTrace(exception));
    }
  }

  /**
   * Discarded contracts return before any lookup, so no email is sent for them. Every other status
   * sends a rejection mail to the contract's creator alone. Failures are logged with the contract
   * code and swallowed; this includes a missing ledger entry in createRejectedEmailContent.
   */
  @Override
  public void sendRejectedMail(VendorContract vendorContract) {

    if (VendorContractStatus.DISCARDED.equals(vendorContract.getStatus())) {
      return;
    }
    try {
      EmailTemplateDTO emailTemplateDTO =
          emailTemplateService.getByCode(Constants.CONTRACT_DEFAULT_EMAIL_TEMPLATE);
      String content = createRejectedEmailContent(vendorContract, emailTemplateDTO);
      // The subject carries the vendor code from the Fauji profile and the expense type, so the
      // profile must be loaded on the contract or the call throws inside the try and is only
      // logged.
      SendEmailRequest sendEmailRequest =
          CommonUtils.prepareEmailRequest(
              emailTemplateDTO,
              Collections.singletonList(vendorContract.getCreatedBy()),
              String.format(
                  "Contract Rejected: %s - %s",
                  vendorContract.getFaujiContractProfile().getVendorCode(),
                  vendorContract.getExpenseType()),
              content);
      log.info("sending email for vendor contract notification {}.", sendEmailRequest);
      Response<SendEmailResponse> response =
          notificationClient.sendEmail(Constants.SERVICE_NAME, sendEmailRequest);
      log.info(
          LogStringConstants.INFO_NOTIFICATION_API_RESPONSE_LOG,
          sendEmailRequest,
          response);

    } catch (Exception e) {
      log.error(
          "{} code had exception in sending rejection email {}",
          vendorContract.getCode(),
          ExceptionUtils.getFullStackTrace(e));
    }
  }

  /**
   * Groups the contracts by creator, so each creator gets at most one expiry email covering all of
   * their contracts. Groups where no contract falls on a reminder day are skipped. There is no
   * try/catch, so an exception in one group stops the remaining groups and propagates to the
   * caller. Collectors.groupingBy throws NullPointerException for a contract whose createdBy is
   * null.
   */
  @Override
  @Transactional
  public void sendExpiryMail(List<VendorContract> vendorContracts) {

    // Loaded once and reused for every creator's email in the loop.
    EmailTemplateDTO emailTemplateDTO =
        emailTemplateService.getByCode(Constants.CONTRACT_DEFAULT_EMAIL_TEMPLATE);

    Map<String, List<VendorContract>> emailVsContract =
        vendorContracts.stream().collect(Collectors.groupingBy(BaseAuditableEntity::getCreatedBy));

    emailVsContract.forEach(
        (key, value) -> {
          // Skips the whole group unless at least one of its contracts sits exactly on a reminder
          // day. For example, one creator with contracts 7 and 12 days from expiry gets an email,
          // while one with 12 and 20 days gets none.
          if (!checkEmailNeeded(value)) {
            return;
          }
          String content = createExpiryEmailContent(value, emailTemplateDTO);

          SendEmailRequest sendEmailRequest =
              CommonUtils.prepareEmailRequest(
                  emailTemplateDTO,
                  Collections.singletonList(key),
                  "Contracts Expiring - Fauji",
                  content);
          log.info("sending email for vendor contract expiry notification {}.", sendEmailRequest);
          Response<SendEmailResponse> response =
              notificationClient.sendEmail(Constants.SERVICE_NAME, sendEmailRequest);
          log.info(
              LogStringConstants.INFO_NOTIFICATION_API_RESPONSE_LOG,
              sendEmailRequest,
              response);
        });
  }

  /**
   * Returns true when at least one contract is exactly 0, 1, 3, 7, 15 or 30 days from expiry, as
   * counted by CommonUtils.getDaysBetween against the current time. This day list must stay
   * identical to the one in createExpiryContent; otherwise an email could go out with only the
   * header row, or a due contract could be left out of its table.
   */
  private boolean checkEmailNeeded(List<VendorContract> vendorContractList) {

    // AtomicBoolean gives the lambda a mutable flag. The loop does not stop early, so every
    // contract is still evaluated after a match.
    AtomicBoolean emailNeeded = new AtomicBoolean(false);

    vendorContractList.forEach(
        vendorContract -> {
          int daysBetween =
              CommonUtils.getDaysBetween(
                  vendorContract.getExpiryDate(), DateTime.now().getMillis());

          if (daysBetween == 0
              || daysBetween == 1
              || daysBetween == 3
              || daysBetween == 7
              || daysBetween == 15
              || daysBetween == 30) {
            emailNeeded.set(true);
          }
        });

    return emailNeeded.get();
  }

  /**
   * Sends one email per contract to its creator, with a subject holding the vendor code and
   * expense type. There is no try/catch here. When called from sendChangeStatusMail, that method's
   * catch logs any failure. A direct caller sees the exception, and the contracts after the
   * failing one are not mailed.
   */
  @Override
  @Transactional
  public void sendActivationMail(List<VendorContract> vendorContracts) {

    EmailTemplateDTO emailTemplateDTO =
        emailTemplateService.getByCode(Constants.CONTRACT_DEFAULT_EMAIL_TEMPLATE);

    vendorContracts.forEach(
        contract -> {
          String content = createActivationEmailContent(contract, emailTemplateDTO);
          SendEmailRequest sendEmailRequest =
              CommonUtils.prepareEmailRequest(
                  emailTemplateDTO,
                  Collections.singletonList(contract.getCreatedBy()),
                  String.format(
                      "Contract Activated: %s - %s",
                      contract.getFaujiContractProfile().getVendorCode(),
                      contract.getExpenseType()),
                  content);
          log.info("sending email for vendor contract expiry notification {}.", sendEmailRequest);
          Response<SendEmailResponse> response =
              notificationClient.sendEmail(Constants.SERVICE_NAME, sendEmailRequest);
          log.info(
              LogStringConstants.INFO_NOTIFICATION_API_RESPONSE_LOG,
              sendEmailRequest,
              response);
        });
  }

  /**
   * Runs the checks in order, and the first failure throws VendorContractException: commercials
   * present, dates accepted by CommonUtils.validateContractDates, OU codes unique, no PRIME line
   * of business, every charge basis listed in Constants.VALID_FAUJI_MANPOWER_BASIS, and every site
   * code known to VMS for the vendor. The VMS call comes last, so the local checks fail without a
   * network request.
   */
  private void validatePayload(FaujiContractDTO faujiContractDTO) {

    if (faujiContractDTO.getFaujiCommercials() == null
        || CollectionUtils.isEmpty(faujiContractDTO.getFaujiCommercials())) {
      throw new VendorContractException("Invalid commercials");
    }

    CommonUtils.validateContractDates(
        faujiContractDTO.getEffectiveDate(), faujiContractDTO.getExpiryDate());

    // Duplicate detection compares the size of the code set with the size of the commercials list.
    // OU codes A, B, A give a set of 2 against 3 commercials, so the payload is rejected.
    Set<String> ouCodes =
        faujiContractDTO
            .getFaujiCommercials()
            .stream()
            .map(OuMappingDTO::getOuCode)
            .collect(Collectors.toSet());
    if (ouCodes.size() != faujiContractDTO.getFaujiCommercials().size()) {
      throw new VendorContractException("Duplicate OU codes");
    }

    // Any commercial whose line of business is PRIME rejects the whole payload, whatever its other
    // values.
    FaujiCommercialDTO primeCommercial =
        faujiContractDTO
            .getFaujiCommercials()
            .stream()
            .filter(
                faujiCommercialDTO ->
                    faujiCommercialDTO.getLineOfBusiness().equals(LineOfBusiness.PRIME))
            .findFirst()
            .orElse(null);
    if (primeCommercial != null) {
      throw new VendorContractException("Only Zoom OU allowed");
    }

    // Charge basis must be one of the valid Fauji manpower bases
    faujiContractDTO
        .getFaujiCommercials()
        .forEach(
            faujiCommercialDTO -> {
              if (!Constants.VALID_FAUJI_MANPOWER_BASIS.contains(
                  faujiCommercialDTO.getChargeBasis())) {
                throw new VendorContractException("Invalid Charge basis selected");
              }
            });

    /*
     * 1) Check from input all site codes
     * */
    List<String> siteCodes =
        faujiContractDTO
            .getFaujiCommercials()
            .stream()
            .map(OuMappingDTO::getSiteCode)
            .collect(Collectors.toList());
    /*
     * 2) getSiteDetails from VMS
     * 3) check every input site code is among them
     * */
    List<VendorSiteSearchDTO> vendorSiteSearchDTOList =
        vmsClient
            .getSiteDetailsByExactCode(
                Constants.BEARER_PREFIX + cacheFactory.getSsoToken(),
                ExpenseType.FAUJI,
                faujiContractDTO.getFaujiContractProfile().getVendorCode(),
                true)
            .getResponse();
    // Site codes that VMS returns for this vendor under the FAUJI expense type. The lookup uses
    // the vendor code from the DTO's profile and the cached SSO token.
    List<String> actualSiteCodes =
        vendorSiteSearchDTOList
            .stream()
            .map(VendorSiteSearchDTO::getSiteCode)
            .collect(Collectors.toList());
    // Every input site code must appear in the VMS list, and the first one missing throws with
    // that code in the message. Repeated input site codes pass, as long as each one exists.
    siteCodes.forEach(
        siteCode -> {
          if (!actualSiteCodes.contains(siteCode)) {
            throw new VendorContractException(
                "Invalid site code: " + siteCode + ".Please check that services are allowed for this site");
          }
        });
  }

  /**
   * Builds the profile first (VMS vendor lookup, may throw) and then the OU mappings (location
   * cache, may throw). Only after both succeed does it set the contract's own fields, so a failure
   * leaves those fields as they were. The status is always reset to PENDING_OPERATIONS_APPROVAL,
   * whatever the contract held before.
   */
  private VendorContract convert(
      VendorContract vendorContract, FaujiContractDTO faujiContractDTO) {

    FaujiContractProfile faujiContractProfile =
        convert(vendorContract, faujiContractDTO.getFaujiContractProfile());

    List<OuContractMapping> ouContractMappingList =
        convert(vendorContract, faujiContractDTO.getFaujiCommercials());

    // Effective and expiry dates both go through CommonUtils.convertTimeForContract, with true for
    // the effective date and false for the expiry date; keep each flag paired with its field.
    vendorContract.setEffectiveDate(
        CommonUtils.convertTimeForContract(faujiContractDTO.getEffectiveDate(), true));
    vendorContract.setExpiryDate(
        CommonUtils.convertTimeForContract(faujiContractDTO.getExpiryDate(), false));
    vendorContract.setOuContractMappingList(ouContractMappingList);
    vendorContract.setFaujiContractProfile(faujiContractProfile);
    vendorContract.setExpenseType(ExpenseType.FAUJI);
    // The reference field holds the vendor code from the profile DTO.
    vendorContract.setReference(faujiContractDTO.getFaujiContractProfile().getVendorCode());
    vendorContract.setStatus(VendorContractStatus.PENDING_OPERATIONS_APPROVAL);
    return vendorContract;
  }

  /**
   * The vendor code must resolve in VMS, or the method throws. Vendor name and parent code are
   * taken from the first VMS entry and not from the DTO, so client-sent values for these two
   * fields are not stored. The profile keeps a reference back to the contract.
   */
  private FaujiContractProfile convert(
      VendorContract vendorContract, FaujiContractProfileDTO faujiContractProfileDTO) {

    List<ContractVendorDTO> contractVendorDTOList =
        vmsClient
            .getVendorDetailsByCode(
                Constants.BEARER_PREFIX + cacheFactory.getSsoToken(),
                ExpenseType.FAUJI,
                Collections.singletonList(faujiContractProfileDTO.getVendorCode()))
            .getResponse();

    if (CollectionUtils.isEmpty(contractVendorDTOList)) {
      throw new VendorContractException("Invalid Vendor Code (Allow services may be disabled)");
    }

    return FaujiContractProfile.builder()
        .billingCycle(faujiContractProfileDTO.getBillingCycle())
        .creditPeriod(faujiContractProfileDTO.getCreditPeriod())
        .vendorCode(faujiContractProfileDTO.getVendorCode())
        .vendorName(contractVendorDTOList.get(0).getVendorName())
        .parentCode(contractVendorDTOList.get(0).getParentCode())
        .vendorContract(vendorContract)
        .build();
  }

  /** conversion of OU mapping list */
  private List<OuContractMapping> convert(
      VendorContract vendorContract, List<FaujiCommercialDTO> faujiCommercialDTOs) {
    // One mapping per commercial, kept in input order. Any invalid entry throws, so the partly
    // built list is discarded.
    List<OuContractMapping> ouContractMappingList = new ArrayList<>();

    faujiCommercialDTOs.forEach(
        faujiCommercial -> {
          OuContractMapping ouContractMapping = new OuContractMapping();
          // The line of business and OU code must have an entry in the location cache. The
          // mapping's OU type is copied from that entry and never from the DTO.
          VendorLocationDTO vendorLocationDTO =
              cacheFactory.getLocation(
                  faujiCommercial.getLineOfBusiness(), faujiCommercial.getOuCode());
          if (vendorLocationDTO == null) {
            throw new VendorContractException("Invalid OU / line of business combination");
          }
          // The commercial holds a reference to this mapping, and the mapping gets the commercial
          // via setFaujiContractCommercial below, which links both sides of the relation.
          FaujiContractCommercial faujiContractCommercial =
              convert(ouContractMapping, faujiCommercial);
          ouContractMapping.setLineOfBusiness(faujiCommercial.getLineOfBusiness());
          ouContractMapping.setOuCode(faujiCommercial.getOuCode());
          ouContractMapping.setOuType(vendorLocationDTO.getOuType());
          ouContractMapping.setVendorContract(vendorContract);
          ouContractMapping.setSiteCode(faujiCommercial.getSiteCode());
          ouContractMapping.setChargeBasis(faujiCommercial.getChargeBasis());
          ouContractMapping.setServiceEndDate(faujiCommercial.getServiceEndDate());
          ouContractMapping.setFaujiContractCommercial(faujiContractCommercial);
          ouContractMappingList.add(ouContractMapping);
        });

    return ouContractMappingList;
  }

  /**
   * Copies the commercial values and links them to the owning mapping. Additional payments are
   * converted and attached only when the DTO list is non-empty; otherwise the payments list is
   * left as the builder sets it.
   */
  private FaujiContractCommercial convert(
      OuContractMapping ouContractMapping, FaujiCommercialDTO faujiCommercialDTO) {

    FaujiContractCommercial faujiContractCommercial =
        FaujiContractCommercial.builder()
            .cargoHandlingCharges(faujiCommercialDTO.getCargoHandlingCharges())
            .commissionApplicable(faujiCommercialDTO.getCommissionApplicable())
            .inputType(faujiCommercialDTO.getInputType())
            .commissionPercentage(faujiCommercialDTO.getCommissionPercentage())
            .minimumGuarantee(faujiCommercialDTO.getMinimumGuarantee())
            .costPerLabour(faujiCommercialDTO.getCostPerLabour())
            .ouContractMapping(ouContractMapping)
            .productivity(faujiCommercialDTO.getProductivity())
            .build();

    if (!CollectionUtils.isEmpty(faujiCommercialDTO.getFaujiAdditionalPayments())) {
      List<FaujiAdditionalPayment> faujiAdditionalPayments =
          convert(faujiContractCommercial, faujiCommercialDTO.getFaujiAdditionalPayments());
      faujiContractCommercial.setFaujiAdditionalPaymentsList(faujiAdditionalPayments);
    }

    return faujiContractCommercial;
  }

  /**
   * Each payment references its commercial, so every child points at its parent. Input order is
   * kept.
   */
  private List<FaujiAdditionalPayment> convert(
      FaujiContractCommercial faujiContractCommercial,
      List<FaujiAdditionalPaymentDTO> faujiAdditionalPaymentDTOS) {

    List<FaujiAdditionalPayment> faujiAdditionalPayments = new ArrayList<>();
    faujiAdditionalPaymentDTOS.forEach(
        faujiAdditionalPaymentDTO -> {
          FaujiAdditionalPayment faujiAdditionalPayment =
              FaujiAdditionalPayment.builder()
                  .faujiContractCommercial(faujiContractCommercial)
                  .chargeAmount(faujiAdditionalPaymentDTO.getChargeAmount())
                  .chargeApplicability(faujiAdditionalPaymentDTO.getChargeApplicability())
                  .chargeType(faujiAdditionalPaymentDTO.getChargeType())
                  .commissionApplicability(faujiAdditionalPaymentDTO.getCommissionApplicability())
                  .commissionPercentage(faujiAdditionalPaymentDTO.getCommissionPercentage())
                  .build();
          faujiAdditionalPayments.add(faujiAdditionalPayment);
        });

    return faujiAdditionalPayments;
  }

  /**
   * Reverse of the creation mapping, used by viewExpenseContract.
   * CommonUtils.convertBasicContractDetails fills the DTO from the contract before the Fauji
   * commercials and profile are set.
   */
  private FaujiContractDTO convert(VendorContract vendorContract) {

    FaujiContractDTO faujiContractDTO = new FaujiContractDTO();
    CommonUtils.convertBasicContractDetails(vendorContract, faujiContractDTO);
    faujiContractDTO.setFaujiCommercials(convert(vendorContract.getOuContractMappingList()));
    faujiContractDTO.setFaujiContractProfile(convert(vendorContract.getFaujiContractProfile()));

    return faujiContractDTO;
  }

  /**
   * Reads each mapping's commercial and that commercial's additional-payments list without null
   * checks, so both must be present on every mapping. Output order follows the mapping list. OU
   * type, site code, charge basis and service end date come from the mapping; the money fields
   * come from the commercial.
   */
  private List<FaujiCommercialDTO> convert(List<OuContractMapping> ouContractMappings) {

    List<FaujiCommercialDTO> faujiCommercialDTOList = new ArrayList<>();
    ouContractMappings.forEach(
        ouContractMapping -> {
          FaujiCommercialDTO faujiCommercialDTO = new FaujiCommercialDTO();
          FaujiContractCommercial faujiContractCommercial =
              ouContractMapping.getFaujiContractCommercial();
          faujiCommercialDTO.setCargoHandlingCharges(
              faujiContractCommercial.getCargoHandlingCharges());
          faujiCommercialDTO.setMinimumGuarantee(faujiContractCommercial.getMinimumGuarantee());
          faujiCommercialDTO.setCommissionApplicable(
              faujiContractCommercial.getCommissionApplicable());
          faujiCommercialDTO.setInputType(faujiContractCommercial.getInputType());
          faujiCommercialDTO.setCommissionPercentage(
              faujiContractCommercial.getCommissionPercentage());
          faujiCommercialDTO.setCostPerLabour(faujiContractCommercial.getCostPerLabour());
          faujiCommercialDTO.setProductivity(faujiContractCommercial.getProductivity());
          faujiCommercialDTO.setLineOfBusiness(ouContractMapping.getLineOfBusiness());
          faujiCommercialDTO.setOuCode(ouContractMapping.getOuCode());
          faujiCommercialDTO.setOuType(ouContractMapping.getOuType());
          faujiCommercialDTO.setSiteCode(ouContractMapping.getSiteCode());
          faujiCommercialDTO.setServiceEndDate(ouContractMapping.getServiceEndDate());
          faujiCommercialDTO.setChargeBasis(ouContractMapping.getChargeBasis());
          faujiCommercialDTO.setFaujiAdditionalPayments(
              ouContractMapping
                  .getFaujiContractCommercial()
                  .getFaujiAdditionalPaymentsList()
                  .stream()
                  .map(this::convert)
                  .collect(Collectors.toList()));

          faujiCommercialDTOList.add(faujiCommercialDTO);
        });

    return faujiCommercialDTOList;
  }

  /**
   * Copies the stored profile, including the vendor name and parent code that were fetched from
   * VMS at creation.
   */
  private FaujiContractProfileDTO convert(FaujiContractProfile faujiContractProfile) {

    FaujiContractProfileDTO faujiContractProfileDTO = new FaujiContractProfileDTO();
    faujiContractProfileDTO.setBillingCycle(faujiContractProfile.getBillingCycle());
    faujiContractProfileDTO.setCreditPeriod(faujiContractProfile.getCreditPeriod());
    faujiContractProfileDTO.setVendorCode(faujiContractProfile.getVendorCode());
    faujiContractProfileDTO.setParentCode(faujiContractProfile.getParentCode());
    faujiContractProfileDTO.setVendorName(faujiContractProfile.getVendorName());
    return faujiContractProfileDTO;
  }

  /**
   * Field-by-field copy of one stored additional payment; used through this::convert when
   * commercials are read back.
   */
  private FaujiAdditionalPaymentDTO convert(FaujiAdditionalPayment faujiAdditionalPayment) {

    FaujiAdditionalPaymentDTO faujiAdditionalPaymentDTO = new FaujiAdditionalPaymentDTO();
    faujiAdditionalPaymentDTO.setChargeAmount(faujiAdditionalPayment.getChargeAmount());
    faujiAdditionalPaymentDTO.setChargeApplicability(faujiAdditionalPayment.getChargeApplicability());
    faujiAdditionalPaymentDTO.setChargeType(faujiAdditionalPayment.getChargeType());
    faujiAdditionalPaymentDTO.setCommissionApplicability(
        faujiAdditionalPayment.getCommissionApplicability());
    faujiAdditionalPaymentDTO.setCommissionPercentage(
        faujiAdditionalPayment.getCommissionPercentage());
    return faujiAdditionalPaymentDTO;
  }

  /**
   * Queries the ledger for entries with this contract code, the VENDOR_CONTRACT_FAUJI entity type
   * and a to-state equal to the current status, newest first, so element 0 is the latest move into
   * this status. An empty result makes get(0) throw IndexOutOfBoundsException, which
   * sendRejectedMail catches and logs, and no email is sent.
   */
  private String createRejectedEmailContent(
      VendorContract vendorContract, EmailTemplateDTO emailTemplateDTO) {

    EntityActionLedger entityActionLedger =
        entityActionLedgerRepository
            .findByEntityCodeInAndEntityTypeAndToStateCodeOrderByCreatedTimestampDesc(
                Collections.singletonList(vendorContract.getCode()),
                EntityType.VENDOR_CONTRACT_FAUJI.name(),
                vendorContract.getStatus().name())
            .get(0);

    List<List<String>> cells = createRejectedSingletonContent(vendorContract);

    // The from-state of that transition is the stage the contract was rejected at, shown by its
    // display name. valueOf throws IllegalArgumentException if the stored code is not a
    // VendorContractStatus constant.
    String headerFirst =
        String.format(
            REJECTED_HEADER.get(0),
            VendorContractStatus.valueOf(entityActionLedger.getFromStateCode()).getName());
    // The rejected-by line uses the ledger entry's creator, and the reason line uses its remarks.
    String headerRejectedBy = String.format(REJECTED_HEADER.get(2), entityActionLedger.getCreatedBy());
    String headerRejectedReason =
        String.format(REJECTED_HEADER.get(3), entityActionLedger.getRemarks());
    // Rebuilds the four header lines in REJECTED_HEADER order, with the unformatted "Next step"
    // line kept second.
    List<String> header =
        Arrays.asList(headerFirst, REJECTED_HEADER.get(1), headerRejectedBy, headerRejectedReason);

    List<String> hyperlinks =
        CommonUtils.createHyperLinks(Collections.singletonList(vendorContract), compassLink);
    return CommonUtils.velocityEvaluator(
        cells, hyperlinks, header, REJECTED_FOOTER, emailTemplateDTO);
  }

  /**
   * Builds a single-contract table with the approval header. The second header line names the
   * current status, and one hyperlink is created for the contract.
   */
  private String createPendingApprovalContent(
      VendorContract vendorContract, EmailTemplateDTO emailTemplateDTO) {
    List<List<String>> cells = createApprovalSingletonContent(vendorContract);
    List<String> header =
        Arrays.asList(
            APPROVAL_HEADER.get(0),
            String.format(APPROVAL_HEADER.get(1), vendorContract.getStatus().getName()));
    List<String> hyperlinks =
        CommonUtils.createHyperLinks(Collections.singletonList(vendorContract), compassLink);
    return CommonUtils.velocityEvaluator(
        cells, hyperlinks, header, APPROVAL_FOOTER, emailTemplateDTO);
  }

  /**
   * Uses the fixed expiry header and footer. Hyperlinks are created for every contract passed in,
   * while createExpiryContent adds table rows only for contracts on a reminder day.
   */
  private String createExpiryEmailContent(
      List<VendorContract> vendorContracts, EmailTemplateDTO emailTemplateDTO) {

    List<List<String>> cells = createExpiryContent(vendorContracts);

    List<String> hyperlinks = CommonUtils.createHyperLinks(vendorContracts, compassLink);
    return CommonUtils.velocityEvaluator(
        cells, hyperlinks, EXPIRY_HEADER, EXPIRY_FOOTER, emailTemplateDTO);
  }

  /**
   * Returns two rows: the titles, then the values in title order. Values are code, expense type
   * name, all OU codes joined by commas into one cell (mappings A and B give "A,B"), and the
   * effective and expiry dates in medium date format joined by " - ".
   */
  private List<List<String>> createRejectedSingletonContent(VendorContract vendorContract) {
    List<String> headers = Arrays.asList(REJECTED_TABLE_HEADERS.split(","));
    List<String> content = new ArrayList<>();
    content.add(vendorContract.getCode());
    content.add(vendorContract.getExpenseType().getName());
    content.add(
        vendorContract
            .getOuContractMappingList()
            .stream()
            .map(OuContractMapping::getOuCode)
            .collect(Collectors.joining(",")));
    content.add(
        CommonUtils.getDateTimeByLong(vendorContract.getEffectiveDate())
                .toString(DateTimeFormat.mediumDate())
            + " - "
            + CommonUtils.getDateTimeByLong(vendorContract.getExpiryDate())
                .toString(DateTimeFormat.mediumDate()));
    List<List<String>> cells = new ArrayList<>();
    cells.add(headers);
    cells.add(content);
    return cells;
  }

  /**
   * Returns a title row and one value row of five cells. The vendor appears as name followed by
   * code in parentheses, so name N and code V1 give "N(V1)". The creator goes in the last column.
   */
  private List<List<String>> createApprovalSingletonContent(VendorContract vendorContract) {

    List<String> headers = Arrays.asList(APPROVAL_TABLE_HEADERS.split(","));
    List<String> content = new ArrayList<>();
    content.add(vendorContract.getCode());
    content.add(vendorContract.getStatus().getName());
    content.add(
        vendorContract.getFaujiContractProfile().getVendorName()
            + '('
            + vendorContract.getFaujiContractProfile().getVendorCode()
            + ')');
    content.add(
        CommonUtils.getDateTimeByLong(vendorContract.getEffectiveDate())
                .toString(DateTimeFormat.mediumDate())
            + " - "
            + CommonUtils.getDateTimeByLong(vendorContract.getExpiryDate())
                .toString(DateTimeFormat.mediumDate()));
    content.add(vendorContract.getCreatedBy());
    List<List<String>> cells = new ArrayList<>();
    cells.add(headers);
    cells.add(content);
    return cells;
  }

  /**
   * Starts with the title row, then adds one row per contract exactly 0, 1, 3, 7, 15 or 30 days
   * from expiry. The last cell is that day count as a string, for example "15" for a contract
   * fifteen days out.
   */
  private List<List<String>> createExpiryContent(List<VendorContract> vendorContracts) {
    List<String> headers = Arrays.asList(EXPIRY_TABLE_HEADERS.split(","));
    List<List<String>> cells = new ArrayList<>();
    cells.add(headers);
    vendorContracts.forEach(
        vendorContract -> {
          int daysBetween =
              CommonUtils.getDaysBetween(
                  vendorContract.getExpiryDate(), DateTime.now().getMillis());

          if (daysBetween == 0
              || daysBetween == 1
              || daysBetween == 3
              || daysBetween == 7
              || daysBetween == 15
              || daysBetween == 30) {
            List<String> content = new ArrayList<>();
            content.add(vendorContract.getCode());
            content.add(vendorContract.getExpenseType().getName());
            content.add(vendorContract.getFaujiContractProfile().getVendorCode());
            content.add(
                CommonUtils.getDateTimeByLong(vendorContract.getExpiryDate())
                    .toString(DateTimeFormat.mediumDate()));
            content.add(
                CommonUtils.getDaysBetween(
                        vendorContract.getExpiryDate(), DateTime.now().getMillis())
                    .toString());
            cells.add(content);
          }
        });
    return cells;
  }

  /**
   * Same shape as the rejection table, with the creator added as a fifth cell to match the
   * "Submitted by" column.
   */
  private List<List<String>> createActivationContent(VendorContract vendorContract) {
    List<String> headers = Arrays.asList(ACTIVATION_TABLE_HEADERS.split(","));
    List<List<String>> cells = new ArrayList<>();
    cells.add(headers);
    List<String> content = new ArrayList<>();
    content.add(vendorContract.getCode());
    content.add(vendorContract.getExpenseType().getName());
    content.add(
        vendorContract
            .getOuContractMappingList()
            .stream()
            .map(OuContractMapping::getOuCode)
            .collect(Collectors.joining(",")));
    content.add(
        CommonUtils.getDateTimeByLong(vendorContract.getEffectiveDate())
                .toString(DateTimeFormat.mediumDate())
            + " - "
            + CommonUtils.getDateTimeByLong(vendorContract.getExpiryDate())
                .toString(DateTimeFormat.mediumDate()));
    content.add(vendorContract.getCreatedBy());
    cells.add(content);
    return cells;
  }

  /**
   * Renders a single-contract activation table with one hyperlink and the fixed activation header
   * and footer.
   */
  private String createActivationEmailContent(
      VendorContract vendorContract, EmailTemplateDTO emailTemplateDTO) {

    List<List<String>> cells = createActivationContent(vendorContract);

    List<String> hyperlinks =
        CommonUtils.createHyperLinks(Collections.singletonList(vendorContract), compassLink);
    return CommonUtils.velocityEvaluator(
        cells, hyperlinks, ACTIVATION_HEADER, ACTIVATION_FOOTER, emailTemplateDTO);
  }
}
