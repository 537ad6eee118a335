/*
 * Implements the manpower flavour of ExpenseService: it validates incoming manpower contract DTOs
 * and converts them into VendorContract entities, converts stored entities back into DTOs, and
 * builds and sends the contract notification emails. Creation first runs validatePayload, which
 * checks local rules and then asks the VMS client for the vendor's sites. The convert overloads
 * then build the profile, OU mappings and service charges, linking each child back to its parent.
 * Each mail path loads the default email template, builds a table as a list of rows whose first
 * row holds the column headers, renders it with header and footer lines through
 * CommonUtils.velocityEvaluator, and hands the result to the notification client. The remote
 * clients, cache and ledger repository are injected Spring beans shared by all calls.
 */
package com.dortavik.compass.vendorcontract.service.impl;

import com.dortavik.compass.vendorcontract.cache.ICacheFactory;
import com.dortavik.compass.vendorcontract.client.IUserManagementClient;
import com.dortavik.compass.vendorcontract.client.NotificationClient;
import com.dortavik.compass.vendorcontract.client.VmsClient;
import com.dortavik.compass.vendorcontract.entity.mysql.OuContractMapping;
import com.dortavik.compass.vendorcontract.entity.mysql.VendorContract;
import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity;
import com.dortavik.compass.vendorcontract.entity.mysql.manpower.ManpowerContractProfile;
import com.dortavik.compass.vendorcontract.entity.mysql.manpower.ManpowerServicesCharge;
import com.dortavik.compass.vendorcontract.service.ExpenseService;
import com.dortavik.compass.vendorcontract.utils.CommonUtils;
import com.dortavik.compass.vendorcontract.utils.Constants;
import com.dortavik.compass.vendorcontract.utils.LogStringConstants;
import com.dortavik.compass.vendorcontractapi.dto.OuMappingDTO;
import com.dortavik.compass.vendorcontractapi.dto.VendorContractDTO;
import com.dortavik.compass.vendorcontractapi.dto.VendorLocationDTO;
import com.dortavik.compass.vendorcontractapi.dto.manpower.ManpowerCommercialDTO;
import com.dortavik.compass.vendorcontractapi.dto.manpower.ManpowerContractDTO;
import com.dortavik.compass.vendorcontractapi.dto.manpower.ManpowerContractProfileDTO;
import com.dortavik.compass.vendorcontractapi.dto.manpower.ManpowerServicesChargeDTO;
import com.dortavik.compass.vendorcontractapi.enums.VendorContractStatus;
import com.dortavik.compass.vendorcontractapi.exceptions.VendorContractException;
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

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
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
 * Registered as a Spring service under the qualifier ManpowerContract, so code that injects
 * ExpenseService with that qualifier receives this implementation.
 */
@Service
@Qualifier("ManpowerContract")
public class ManpowerServiceImpl implements ExpenseService {
  private static final Logger log = LoggerFactory.getLogger(ManpowerServiceImpl.class);

  /**
   * Column titles for the rejection table, split on commas into one header cell per title. The row
   * built in createRejectedSingletonContent must add its four values in this same order.
   */
  private static final String REJECTED_TABLE_HEADERS =
      "Contract Code,Expense Type,OU Code/s,Effective-Expiry Date";

  /**
   * Five expiry table columns; each row built in createExpiryContent adds its five values in this
   * order.
   */
  private static final String EXPIRY_TABLE_HEADERS =
      "Contract Code,Expense Type,Vendor Code,Expiry Date,Days to Expire";

  /**
   * Five columns matching the row built in createApprovalSingletonContent. Only commas are split
   * on, so the pipe in the fourth title stays part of that title's text.
   */
  private static final String APPROVAL_TABLE_HEADERS =
      "Contract Code,Status,Vendor Name (Vendor Code),Effective|Expiry Date,Submitted by";

  /**
   * Activation table columns. The space after the third comma survives the split, so the fourth
   * header cell starts with a space.
   */
  private static final String ACTIVATION_TABLE_HEADERS =
      "Contract Code,Expense Type,OU Codes, Effective|Expiry Date,Submitted by";

  /**
   * Rejection mail header lines, filled with String.format in createRejectedEmailContent. Index 0
   * takes the display name of the state the contract was rejected from, index 2 the ledger entry's
   * creator and index 3 its remarks. Index 1 is used as is.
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
   * Index 1 is formatted with the contract's current status name, so the next-step line names the
   * status the contract now holds.
   */
  private static final List<String> APPROVAL_HEADER =
      Arrays.asList(
          "New contracts have been created and submitted for approval.", "Next step: %s");

  private static final List<String> APPROVAL_FOOTER =
      Arrays.asList("Stay tuned for more updates!", "Team Compass");

  private static final List<String> ACTIVATION_HEADER =
      Arrays.asList("The below contract has been activated");

  private static final List<String> ACTIVATION_FOOTER =
      Arrays.asList("Best", "Team Compass");

  /**
   * Used unchanged for every expiry mail, whichever alert day count the listed contracts are at.
   */
  private static final List<String> EXPIRY_HEADER =
      Arrays.asList(
          "Second Alert: Below contracts is about to expire in next 30 days. ",
          "Please take required action before the contract expires.");

  private static final List<String> EXPIRY_FOOTER =
      Arrays.asList("Best", "Team Compass");

  /**
   * Remote vendor service used during creation to confirm that the vendor exists and to list its
   * site codes. Every call passes a bearer token built from the cached SSO token.
   */
  @Autowired private VmsClient vmsClient;

  /**
   * Supplies both the SSO token for VMS calls and the line-of-business/OU location lookup used
   * when building OU mappings.
   */
  @Autowired private ICacheFactory cacheFactory;

  @Autowired private EmailTemplateService emailTemplateService;

  @Autowired private IUserManagementClient userManagementClient;

  @Autowired private NotificationClient notificationClient;

  /**
   * Base link from the compass.url property. It is passed to CommonUtils.createHyperLinks to build
   * the contract links placed in each mail.
   */
  @Value("${compass.url}")
  private String compassLink;

  /**
   * Read by the rejection mail to find who rejected the contract, from which state, and with what
   * remarks.
   */
  @Autowired private EntityActionLedgerRepository entityActionLedgerRepository;

  private static String velocityEvaluator(
      List<List<String>> cells,
      List<String> hyperlinks,
      List<String> header,
      List<String> footer,
      EmailTemplateDTO emailTemplateDTO) {
    VelocityContext context = new VelocityContext();

    context.put("cells", cells);
    context.put("hyperlink", hyperlinks);
    context.put("header", header);
    context.put("footer", footer);

    StringWriter sw = new StringWriter();

    Velocity.evaluate(context, sw, emailTemplateDTO.getTemplateCode(), emailTemplateDTO.getBody());

    return sw.toString();
  }

  /**
   * Casts the generic DTO to ManpowerContractDTO, so any other subtype fails with a
   * ClassCastException. Validation runs fully before conversion, and conversion fills in and
   * returns the same entity instance that was passed in.
   */
  @Override
  public VendorContract createExpenseContract(
      VendorContract vendorContract, VendorContractDTO vendorContractDTO) {
    ManpowerContractDTO manpowerContractDTO = (ManpowerContractDTO) vendorContractDTO;
    validatePayload(manpowerContractDTO);
    return convert(vendorContract, manpowerContractDTO);
  }

  /**
   * Read path that maps the stored entity, its OU mappings, their service charges and the profile
   * back into a ManpowerContractDTO.
   */
  @Override
  public VendorContractDTO viewExpenseContract(VendorContract vendorContract) {
    return convert(vendorContract);
  }

  /**
   * Chooses the mail by the contract's current status. ACTIVE sends the activation mail to the
   * creator and APPROVED sends nothing. Any other status sends a pending-approval mail to the
   * approvers that the user management client returns for that status and expense type. Every
   * exception, from the template lookup through sending, is caught and logged with the contract
   * code, so a mail failure never reaches the caller.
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
        // Each approver's email becomes a recipient; an empty approver list yields an empty
        // recipient list in the request.
        List<UserDTO> approvers =
            userManagementClient.getApproverByContractStatus(
                vendorContract.getStatus(), vendorContract.getExpenseType());
        List<String> toList =
            approvers.stream().map(UserDTO::getEmail).collect(Collectors.toList());
        SendEmailRequest sendEmailRequest =
            CommonUtils.prepareEmailRequest(
                emailTemplateDTO,
                toList,
                "New contracts submitted (Pending Approval)",
                content);
        log.info("sending email for vendor contract notification {}.", sendEmailRequest);
        Response<SendEmailResponse> response =
            notificationClient.sendEmail(
                Constants.SERVICE_NAME, sendEmailRequest);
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
   * Builds the pending-approval body from four parts: a two-row table (headers, then this
   * contract), the approval header with the status name filled in, a single hyperlink for this
   * contract, and the approval footer.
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
    return CommonUtils.velocityEvaluator(cells, hyperlinks, header, APPROVAL_FOOTER, emailTemplateDTO);
  }

  /**
   * Row values are added in APPROVAL_TABLE_HEADERS order. The vendor cell joins name and code, for
   * example Name(V001). The date cell joins the effective and expiry dates in Joda's medium date
   * style with " - " between them.
   */
  private List<List<String>> createApprovalSingletonContent(VendorContract vendorContract) {
    List<String> headers = Arrays.asList(APPROVAL_TABLE_HEADERS.split(","));
    List<String> content = new ArrayList<>();
    content.add(vendorContract.getCode());
    content.add(vendorContract.getStatus().getName());
    content.add(
        vendorContract.getManpowerContractProfile().getVendorName()
            + '('
            + vendorContract.getManpowerContractProfile().getVendorCode()
            + ')');
    content.add(
        CommonUtils.getDateTimeByLong(vendorContract.getEffectiveDate())
            .toString(DateTimeFormat.mediumDate())
            + " - "
            + CommonUtils.getDateTimeByLong(vendorContract.getExpiryDate())
                .toString(DateTimeFormat.mediumDate()));
    // The creator recorded on the audit base entity fills the Submitted by column; the rejection
    // and activation mails use the same value as the recipient address.
    content.add(vendorContract.getCreatedBy());
    List<List<String>> cells = new ArrayList<>();
    cells.add(headers);
    cells.add(content);
    return cells;
  }

  /**
   * Discarded contracts get no mail. Otherwise the creator is mailed the rejection details taken
   * from the action ledger. Any failure, including a missing ledger entry, is caught and logged
   * with the contract code.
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
      SendEmailRequest sendEmailRequest =
          CommonUtils.prepareEmailRequest(
              emailTemplateDTO,
              Collections.singletonList(vendorContract.getCreatedBy()),
              String.format(
                  "Contract Rejected: %s - %s",
                  vendorContract.getManpowerContractProfile().getVendorCode(),
                  vendorContract.getExpenseType()),
              content);
      log.info("sending email for vendor contract notification {}.", sendEmailRequest);
      Response<SendEmailResponse> response =
          notificationClient.sendEmail(
              Constants.SERVICE_NAME, sendEmailRequest);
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
   * Looks up ledger entries for this contract code and entity type whose target state equals the
   * current status, newest first, and takes the first; that entry is the transition that put the
   * contract in its current state. An empty result makes get(0) throw, which sendRejectedMail's
   * catch logs. The entry's from-state must be a VendorContractStatus constant name, because
   * valueOf throws otherwise.
   */
  private String createRejectedEmailContent(
      VendorContract vendorContract, EmailTemplateDTO emailTemplateDTO) {
    EntityActionLedger entityActionLedger =
        entityActionLedgerRepository
            .findByEntityCodeInAndEntityTypeAndToStateCodeOrderByCreatedTimestampDesc(
                Collections.singletonList(vendorContract.getCode()),
                CommonUtils.getEntityType(vendorContract.getExpenseType()).name(),
                vendorContract.getStatus().name())
            .get(0);
    List<List<String>> cells = createRejectedSingletonContent(vendorContract);
    String headerFirst =
        String.format(
            REJECTED_HEADER.get(0),
            VendorContractStatus.valueOf(entityActionLedger.getFromStateCode()).getName());
    String headerRejectedBy = String.format(REJECTED_HEADER.get(2), entityActionLedger.getCreatedBy());
    String headerRejectedReason =
        String.format(REJECTED_HEADER.get(3), entityActionLedger.getRemarks());
    List<String> header =
        Arrays.asList(headerFirst, REJECTED_HEADER.get(1), headerRejectedBy, headerRejectedReason);
    List<String> hyperlinks =
        CommonUtils.createHyperLinks(Collections.singletonList(vendorContract), compassLink);
    return CommonUtils.velocityEvaluator(cells, hyperlinks, header, REJECTED_FOOTER, emailTemplateDTO);
  }

  /**
   * Builds four values in REJECTED_TABLE_HEADERS order. All OU codes of the contract are joined
   * with commas into one cell, for example OU1,OU2, and an empty mapping list gives an empty cell.
   */
  private List<List<String>> createRejectedSingletonContent(VendorContract vendorContract) {
    List<String> headers = Arrays.asList(REJECTED_TABLE_HEADERS.split(","));
    List<String> content = new ArrayList<>();
    content.add(vendorContract.getCode());
    content.add(vendorContract.getExpenseType().getName());
    content.add(
        vendorContract.getOuContractMappingList().stream()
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
   * Sends one expiry mail per contract creator, and returns at once on null or empty input. The
   * expense type of the first contract goes into the subject of every mail, so a mixed list labels
   * all mails with that first type. Nothing is caught here: a failure while building or sending
   * one group's mail propagates and stops the groups after it.
   */
  @Override
  public void sendExpiryMail(List<VendorContract> vendorContracts) {
    if (CollectionUtils.isEmpty(vendorContracts)) {
      return;
    }
    ExpenseType expenseType = vendorContracts.get(0).getExpenseType();
    EmailTemplateDTO emailTemplateDTO =
        emailTemplateService.getByCode(Constants.CONTRACT_DEFAULT_EMAIL_TEMPLATE);
    // Contracts are grouped by createdBy, which is also the recipient address. A null creator
    // makes groupingBy throw, and the resulting map has no defined iteration order, so the order
    // in which creators are mailed is not fixed.
    Map<String, List<VendorContract>> emailVsContract =
        vendorContracts.stream().collect(Collectors.groupingBy(BaseAuditableEntity::getCreatedBy));
    emailVsContract.forEach(
        (email, creatorContracts) -> {
          // A creator none of whose contracts is on an alert day gets no mail.
          if (!checkEmailNeeded(creatorContracts)) {
            return;
          }
          String content = createExpiryEmailContent(creatorContracts, emailTemplateDTO);
          SendEmailRequest sendEmailRequest =
              CommonUtils.prepareEmailRequest(
                  emailTemplateDTO,
                  Collections.singletonList(email),
                  "Contracts Expiring - " + expenseType.getName(),
                  content);
          log.info("sending email for vendor contract expiry notification {}.", sendEmailRequest);
          Response<SendEmailResponse> response =
              notificationClient.sendEmail(
                  Constants.SERVICE_NAME, sendEmailRequest);
          log.info(
              LogStringConstants.INFO_NOTIFICATION_API_RESPONSE_LOG,
              sendEmailRequest,
              response);
        });
  }

  /**
   * Returns true when at least one contract is exactly 0, 1, 3, 7, 15 or 30 days from expiry,
   * measured by CommonUtils.getDaysBetween against the current time. For example, contracts at 10
   * and 7 days give true, while contracts at 10 and 20 days give false. An AtomicBoolean holds the
   * flag because the lambda cannot assign a local variable. This day list must match the one in
   * createExpiryContent, or a mail could go out with only the header row.
   */
  private boolean checkEmailNeeded(List<VendorContract> vendorContractList) {
    AtomicBoolean emailNeeded = new AtomicBoolean(false);
    vendorContractList.forEach(
        vendorContract -> {
          int daysBetween =
              CommonUtils.getDaysBetween(vendorContract.getExpiryDate(), DateTime.now().getMillis());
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
   * Passes the whole creator group to createHyperLinks, not only the contracts whose rows survive
   * the day filter in the table.
   */
  private String createExpiryEmailContent(
      List<VendorContract> vendorContracts, EmailTemplateDTO emailTemplateDTO) {
    List<List<String>> cells = createExpiryContent(vendorContracts);
    List<String> hyperlinks = CommonUtils.createHyperLinks(vendorContracts, compassLink);
    return CommonUtils.velocityEvaluator(
        cells, hyperlinks, EXPIRY_HEADER, EXPIRY_FOOTER, emailTemplateDTO);
  }

  /**
   * Starts with the header row, then adds a row only for contracts on an alert day, using the same
   * day list as checkEmailNeeded. The last cell is the day count as text, for example 7 for a
   * contract expiring in a week.
   */
  private List<List<String>> createExpiryContent(List<VendorContract> vendorContracts) {
    List<String> headers = Arrays.asList(EXPIRY_TABLE_HEADERS.split(","));
    List<List<String>> cells = new ArrayList<>();
    cells.add(headers);
    vendorContracts.forEach(
        vendorContract -> {
          int daysBetween =
              CommonUtils.getDaysBetween(vendorContract.getExpiryDate(), DateTime.now().getMillis());
          if (daysBetween == 0
              || daysBetween == 1
              || daysBetween == 3
              || daysBetween == 7
              || daysBetween == 15
              || daysBetween == 30) {
            List<String> content = new ArrayList<>();
            content.add(vendorContract.getCode());
            content.add(vendorContract.getExpenseType().getName());
            content.add(vendorContract.getManpowerContractProfile().getVendorCode());
            content.add(
                CommonUtils.getDateTimeByLong(vendorContract.getExpiryDate())
                    .toString(DateTimeFormat.mediumDate()));
            content.add(
                CommonUtils.getDaysBetween(vendorContract.getExpiryDate(), DateTime.now().getMillis())
                    .toString());
            cells.add(content);
          }
        });
    return cells;
  }

  /**
   * Sends one activation mail per contract to its creator, all within one Spring transaction.
   * Nothing is caught here. When called from sendChangeStatusMail, that method's catch logs
   * failures, but a direct caller sees the exception, and contracts after the failing one are not
   * mailed.
   */
  @Transactional
  @Override
  public void sendActivationMail(List<VendorContract> vendorContracts) {
    EmailTemplateDTO emailTemplateDTO =
        emailTemplateService.getByCode(Constants.CONTRACT_DEFAULT_EMAIL_TEMPLATE);
    vendorContracts.forEach(
        contract -> {
          String content = createActivationEmailContent(contract, emailTemplateDTO);
          // In the subject the expense type is formatted through its toString, while the table
          // cells use getName.
          SendEmailRequest sendEmailRequest =
              CommonUtils.prepareEmailRequest(
                  emailTemplateDTO,
                  Collections.singletonList(contract.getCreatedBy()),
                  String.format(
                      "Contract Activated: %s - %s",
                      contract.getManpowerContractProfile().getVendorCode(),
                      contract.getExpenseType()),
                  content);
          log.info("sending email for vendor contract expiry notification {}.", sendEmailRequest);
          Response<SendEmailResponse> response =
              notificationClient.sendEmail(
                  Constants.SERVICE_NAME, sendEmailRequest);
          log.info(
              LogStringConstants.INFO_NOTIFICATION_API_RESPONSE_LOG,
              sendEmailRequest,
              response);
        });
  }

  /**
   * Activation body: the table, one hyperlink for this contract, and the fixed activation header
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

  /**
   * Builds five values in ACTIVATION_TABLE_HEADERS order: code, expense type name, comma-joined OU
   * codes, effective and expiry dates in medium date style, and the creator.
   */
  private List<List<String>> createActivationContent(VendorContract vendorContract) {
    List<String> headers = Arrays.asList(ACTIVATION_TABLE_HEADERS.split(","));
    List<List<String>> cells = new ArrayList<>();
    cells.add(headers);
    List<String> content = new ArrayList<>();
    content.add(vendorContract.getCode());
    content.add(vendorContract.getExpenseType().getName());
    content.add(
        vendorContract.getOuContractMappingList().stream()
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
   * Throws VendorContractException at the first failing rule, checked in this order: expense type,
   * non-empty commercials, contract dates, unique OU codes, charge basis, then site codes. The
   * local checks come first, so the remote VMS call is made only for payloads that already pass
   * them.
   */
  private void validatePayload(ManpowerContractDTO manpowerContractDTO) {
    // Only HOUSEKEEPING and SECURITY are accepted as manpower expense types; a null expense type
    // also fails this check.
    if (!Arrays.asList(ExpenseType.HOUSEKEEPING, ExpenseType.SECURITY)
        .contains(manpowerContractDTO.getExpenseType())) {
      throw new VendorContractException(
          "Incorrect expense type "
              + manpowerContractDTO.getExpenseType()
              + " for manpower contract creation.");
    }
    if (manpowerContractDTO.getManpowerCommercials() == null
        || CollectionUtils.isEmpty(manpowerContractDTO.getManpowerCommercials())) {
      throw new VendorContractException("Commercials for Manpower cannot be empty or null.");
    }

    CommonUtils.validateContractDates(
        manpowerContractDTO.getEffectiveDate(), manpowerContractDTO.getExpiryDate());
    // Finds duplicate OU codes by size. For commercials with OU codes A, B, A, the set holds 2
    // entries against 3 commercials, so the request is rejected. Two null OU codes also count as a
    // duplicate.
    Set<String> ouCodes =
        manpowerContractDTO.getManpowerCommercials().stream()
            .map(OuMappingDTO::getOuCode)
            .collect(Collectors.toSet());
    if (ouCodes.size() != manpowerContractDTO.getManpowerCommercials().size()) {
      throw new VendorContractException("OU codes cannot be duplicate in Manpower commercials.");
    }
    manpowerContractDTO
        .getManpowerCommercials()
        .forEach(
            commercialDTO -> {
              // Each commercial's charge basis must be in Constants.VALID_FAUJI_MANPOWER_BASIS;
              // the first invalid one aborts validation.
              if (!Constants.VALID_FAUJI_MANPOWER_BASIS.contains(commercialDTO.getChargeBasis())) {
                throw new VendorContractException("Invalid Charge basis selected");
              }
            });

    // Kept as a list with duplicates and order, since each site code is checked on its own against
    // the vendor's sites.
    List<String> siteCodes =
        manpowerContractDTO.getManpowerCommercials().stream()
            .map(OuMappingDTO::getSiteCode)
            .collect(Collectors.toList());
    // Fetches the sites registered for this vendor code and expense type, using a bearer token
    // built from the cached SSO token.
    List<VendorSiteSearchDTO> vendorSiteSearchDTOList =
        vmsClient
            .getSiteDetailsByExactCode(
                Constants.BEARER_PREFIX + cacheFactory.getSsoToken(),
                manpowerContractDTO.getExpenseType(),
                manpowerContractDTO.getManpowerContractProfile().getVendorCode(),
                true)
            .getResponse();
    final List<String> actualSiteCodes =
        vendorSiteSearchDTOList.stream()
            .map(VendorSiteSearchDTO::getSiteCode)
            .collect(Collectors.toList());
    // Every site code in the commercials must appear among the vendor's site codes. For example,
    // sites S1 and S9 against a vendor that has only S1 and S2 fail on S9, and the message names
    // S9.
    siteCodes.forEach(
        siteCode -> {
          if (!actualSiteCodes.contains(siteCode)) {
            throw new VendorContractException(
                "Invalid site code: " + siteCode + ".Please check that services are allowed");
          }
        });
  }

  /**
   * Fills the passed entity in place and returns it. The profile is built first, which calls VMS
   * and throws for an unknown vendor. The OU mappings come next and throw for an unknown
   * OU/line-of-business pair. No field of the entity itself is set until both succeed. Status is
   * always set to PENDING_OPERATIONS_APPROVAL, whatever the DTO carries, and the vendor code also
   * becomes the contract reference.
   */
  private VendorContract convert(
      VendorContract vendorContract, ManpowerContractDTO manpowerContractDTO) {
    ManpowerContractProfile manpowerContractProfile =
        convert(
            vendorContract,
            manpowerContractDTO.getManpowerContractProfile(),
            manpowerContractDTO.getExpenseType());
    List<OuContractMapping> ouContractMappingList =
        convert(vendorContract, manpowerContractDTO.getManpowerCommercials());
    // The boolean passed to convertTimeForContract is true for the effective date and false for
    // the expiry date.
    vendorContract.setEffectiveDate(
        CommonUtils.convertTimeForContract(manpowerContractDTO.getEffectiveDate(), true));
    vendorContract.setExpiryDate(
        CommonUtils.convertTimeForContract(manpowerContractDTO.getExpiryDate(), false));
    vendorContract.setOuContractMappingList(ouContractMappingList);
    vendorContract.setManpowerContractProfile(manpowerContractProfile);
    vendorContract.setExpenseType(manpowerContractDTO.getExpenseType());
    vendorContract.setReference(manpowerContractDTO.getManpowerContractProfile().getVendorCode());
    vendorContract.setStatus(VendorContractStatus.PENDING_OPERATIONS_APPROVAL);
    return vendorContract;
  }

  /**
   * Confirms the vendor exists by asking VMS for details of this one code, and throws if the
   * answer is empty. Vendor name and parent code come from the first returned entry, not from the
   * DTO. Billing cycle, credit period and vendor code come from the DTO. The profile keeps a
   * reference back to the contract.
   */
  private ManpowerContractProfile convert(
      VendorContract vendorContract,
      ManpowerContractProfileDTO manpowerContractProfileDTO,
      ExpenseType expenseType) {
    List<ContractVendorDTO> contractVendorDTOList =
        vmsClient
            .getVendorDetailsByCode(
                Constants.BEARER_PREFIX + cacheFactory.getSsoToken(),
                expenseType,
                Collections.singletonList(manpowerContractProfileDTO.getVendorCode()))
            .getResponse();
    if (CollectionUtils.isEmpty(contractVendorDTOList)) {
      throw new VendorContractException(
          "Invalid Vendor Code"
              + " (Allow services may be "
              + "disabled"
              + ")");
    }
    return ManpowerContractProfile.builder()
        .billingCycle(manpowerContractProfileDTO.getBillingCycle())
        .creditPeriod(manpowerContractProfileDTO.getCreditPeriod())
        .vendorCode(manpowerContractProfileDTO.getVendorCode())
        .vendorName(contractVendorDTOList.get(0).getVendorName())
        .parentCode(contractVendorDTOList.get(0).getParentCode())
        .vendorContract(vendorContract)
        .build();
  }

  /**
   * Builds one OU mapping per commercial, in input order. Each commercial's line of business and
   * OU code must resolve to a location in the cache, and a null lookup aborts the whole
   * conversion. The OU type is taken from that location rather than from the DTO, and each mapping
   * points back to the contract.
   */
  private List<OuContractMapping> convert(
      VendorContract vendorContract, List<ManpowerCommercialDTO> manpowerCommercials) {
    List<OuContractMapping> ouContractMappingList = new ArrayList<>();
    manpowerCommercials.forEach(
        manpowerCommercial -> {
          OuContractMapping ouContractMapping = new OuContractMapping();
          VendorLocationDTO vendorLocationDTO =
              this.cacheFactory.getLocation(
                  manpowerCommercial.getLineOfBusiness(), manpowerCommercial.getOuCode());
          if (vendorLocationDTO == null) {
            throw new VendorContractException("Invalid OU / line of business combination");
          }

          // The charges are built before the mapping's own fields are set. This works because each
          // charge only keeps a reference to this same mapping object, which is filled in right
          // after.
          List<ManpowerServicesCharge> manpowerServicesCharges =
              convert(ouContractMapping, manpowerCommercial.getManpowerServicesCharges());
          ouContractMapping.setLineOfBusiness(manpowerCommercial.getLineOfBusiness());
          ouContractMapping.setOuCode(manpowerCommercial.getOuCode());
          ouContractMapping.setOuType(vendorLocationDTO.getOuType());
          ouContractMapping.setVendorContract(vendorContract);
          ouContractMapping.setSiteCode(manpowerCommercial.getSiteCode());
          ouContractMapping.setChargeBasis(manpowerCommercial.getChargeBasis());
          ouContractMapping.setServiceEndDate(manpowerCommercial.getServiceEndDate());
          ouContractMapping.setManpowerServicesCharges(manpowerServicesCharges);
          ouContractMappingList.add(ouContractMapping);
        });
    return ouContractMappingList;
  }

  /**
   * Copies charge type and amount from each DTO and points each charge back to the given mapping,
   * so both sides of the relation are linked. An empty DTO list gives an empty charge list.
   */
  private List<ManpowerServicesCharge> convert(
      OuContractMapping ouContractMapping,
      List<ManpowerServicesChargeDTO> manpowerServicesChargesDTOs) {
    List<ManpowerServicesCharge> manpowerServicesCharges = new ArrayList<>();
    manpowerServicesChargesDTOs.forEach(
        manpowerServicesChargeDTO ->
            manpowerServicesCharges.add(
                ManpowerServicesCharge.builder()
                    .chargeType(manpowerServicesChargeDTO.getChargeType())
                    .chargeAmount(manpowerServicesChargeDTO.getChargeAmount())
                    .ouContractMapping(ouContractMapping)
                    .build()));
    return manpowerServicesCharges;
  }

  /**
   * Basic contract fields are copied by CommonUtils.convertBasicContractDetails; this method adds
   * the manpower commercials and the profile.
   */
  private ManpowerContractDTO convert(VendorContract vendorContract) {
    ManpowerContractDTO manpowerContractDTO = new ManpowerContractDTO();
    CommonUtils.convertBasicContractDetails(vendorContract, manpowerContractDTO);
    manpowerContractDTO.setManpowerCommercials(convert(vendorContract.getOuContractMappingList()));
    manpowerContractDTO.setManpowerContractProfile(
        convert(vendorContract.getManpowerContractProfile()));
    return manpowerContractDTO;
  }

  /**
   * Reverses the creation mapping: one commercial per OU mapping in stored order, with its service
   * charges copied as type and amount only. Unlike creation, the OU type is copied out here.
   */
  private List<ManpowerCommercialDTO> convert(List<OuContractMapping> ouContractMappings) {
    List<ManpowerCommercialDTO> manpowerCommercialDTOList = new ArrayList<>();
    ouContractMappings.forEach(
        ouContractMapping -> {
          ManpowerCommercialDTO manpowerCommercialDTO = new ManpowerCommercialDTO();
          List<ManpowerServicesCharge> manpowerServicesCharges =
              ouContractMapping.getManpowerServicesCharges();
          List<ManpowerServicesChargeDTO> manpowerServicesChargeDTOList = new ArrayList<>();
          manpowerServicesCharges.forEach(
              manpowerServicesCharge -> {
                ManpowerServicesChargeDTO manpowerServicesChargeDTO =
                    new ManpowerServicesChargeDTO();
                manpowerServicesChargeDTO.setChargeType(manpowerServicesCharge.getChargeType());
                manpowerServicesChargeDTO.setChargeAmount(manpowerServicesCharge.getChargeAmount());
                manpowerServicesChargeDTOList.add(manpowerServicesChargeDTO);
              });
          manpowerCommercialDTO.setManpowerServicesCharges(manpowerServicesChargeDTOList);
          manpowerCommercialDTO.setLineOfBusiness(ouContractMapping.getLineOfBusiness());
          manpowerCommercialDTO.setOuCode(ouContractMapping.getOuCode());
          manpowerCommercialDTO.setOuType(ouContractMapping.getOuType());
          manpowerCommercialDTO.setSiteCode(ouContractMapping.getSiteCode());
          manpowerCommercialDTO.setServiceEndDate(ouContractMapping.getServiceEndDate());
          manpowerCommercialDTO.setChargeBasis(ouContractMapping.getChargeBasis());
          manpowerCommercialDTOList.add(manpowerCommercialDTO);
        });
    return manpowerCommercialDTOList;
  }

  /**
   * Copies the five profile fields back; vendor name and parent code are the values VMS returned
   * when the contract was created.
   */
  private ManpowerContractProfileDTO convert(ManpowerContractProfile manpowerContractProfile) {
    ManpowerContractProfileDTO manpowerContractProfileDTO = new ManpowerContractProfileDTO();
    manpowerContractProfileDTO.setBillingCycle(manpowerContractProfile.getBillingCycle());
    manpowerContractProfileDTO.setCreditPeriod(manpowerContractProfile.getCreditPeriod());
    manpowerContractProfileDTO.setVendorCode(manpowerContractProfile.getVendorCode());
    manpowerContractProfileDTO.setParentCode(manpowerContractProfile.getParentCode());
    manpowerContractProfileDTO.setVendorName(manpowerContractProfile.getVendorName());
    return manpowerContractProfileDTO;
  }
}
