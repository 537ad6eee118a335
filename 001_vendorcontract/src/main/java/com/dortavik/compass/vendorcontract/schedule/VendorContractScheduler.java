/*
 * Runs the vendor contract jobs on Spring schedules in IST: a location cache refresh, contract
 * activation and expiry, expiry and escalation reminder mails, and an hourly resend of failed
 * Kafka events. Every job uses the same lock namespace and key. The FUEL, FAUJI, BP and RP jobs
 * hand all the work to VendorContractService.sendExpiryMail. The rent and escalation jobs instead
 * fetch notification data, regroup it by contract creator and send each creator one
 * Velocity-rendered email through NotificationClient. The cache, status and expired-contract jobs
 * log their exceptions and do not rethrow them.
 */
package com.dortavik.compass.vendorcontract.schedule;

import com.dortavik.compass.vendorcontract.annotation.Lock;
import com.dortavik.compass.vendorcontract.annotation.Locks;
import com.dortavik.compass.vendorcontract.cache.ICacheFactory;
import com.dortavik.compass.vendorcontract.client.NotificationClient;
import com.dortavik.compass.vendorcontract.dto.ContractNotificationHelperDTO;
import com.dortavik.compass.vendorcontract.entity.mysql.KafkaFailedEvent;
import com.dortavik.compass.vendorcontract.entity.mysql.VendorContract;
import com.dortavik.compass.vendorcontract.enums.LockNamespace;
import com.dortavik.compass.vendorcontract.event.producer.ContractEventProducer;
import com.dortavik.compass.vendorcontract.repository.mysql.VendorContractRepository;
import com.dortavik.compass.vendorcontract.service.KafkaFailedEventService;
import com.dortavik.compass.vendorcontract.service.VendorContractService;
import com.dortavik.compass.vendorcontract.service.impl.EmailTemplateService;
import com.dortavik.compass.vendorcontract.utils.CommonUtils;
import com.dortavik.compass.vendorcontract.utils.Constants;
import com.dortavik.compass.vendorcontract.utils.LogStringConstants;
import com.dortavik.compass.vendorcontractapi.enums.VendorContractStatus;
import com.dortavik.finance.dto.EmailTemplateDTO;
import com.dortavik.finance.repository.mysql.EntityActionLedgerRepository;
import com.dortavik.finance.response.Response;
import com.dortavik.notification.common.request.SendEmailRequest;
import com.dortavik.notification.common.response.SendEmailResponse;
import com.dortavik.vms.enums.ExpenseType;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class VendorContractScheduler {

  private static final Logger log = LoggerFactory.getLogger(VendorContractScheduler.class);

  @Autowired private VendorContractService vendorContractService;

  @Autowired private EmailTemplateService emailTemplateService;

  @Autowired private NotificationClient notificationClient;

  @Autowired private ICacheFactory cacheFactory;

  @Autowired VendorContractRepository vendorContractRepository;

  @Autowired EntityActionLedgerRepository entityActionLedgerRepository;

  @Autowired private ContractEventProducer eventProducer;

  @Autowired KafkaFailedEventService kafkaFailedEventService;

  @Value("${compass.url}")
  private String compassLink;

  /**
   * Runs daily at 06:00 IST. Any exception from the location refresh is logged with its full stack
   * trace and does not propagate.
   */
  @Scheduled(cron = "0 0 6 ? * *", zone = "IST")
  @Locks({@Lock(ns = LockNamespace.SCHEDULE_TASK, timeoutInSeconds = 0, key = Constants.LOCK_KEY_SOURCE)})
  public void refreshCache() {
    try {
      cacheFactory.refreshLocations();
    } catch (Exception e) {
      log.error("{} error occurred in refreshing cache", ExceptionUtils.getFullStackTrace(e));
    }
  }

  /**
   * Nightly order in IST: status change at 00:15, rent expiry at 00:20, fuel at 00:25, FAUJI at
   * 00:27, escalation at 00:30, BP at 00:45 and RP at 00:55. Contract statuses are therefore
   * updated before the reminder jobs start.
   */
  @Scheduled(cron = "0 20 0 * * ?", zone = "IST")
  @Locks({
    @Lock(
        ns = LockNamespace.SCHEDULE_TASK,
        timeoutInSeconds = 0,
        key = Constants.LOCK_KEY_SOURCE,
        leaseTime = 12 * 60 * 60)
  })
  public void sendRentExpiryNotification() {
    log.info("executing task for sending expiry notification mail.");
    // TRUE asks the service for expiry-notification contracts, grouped under Long keys that
    // createCommonBody later discards. The escalation job passes FALSE to the same call.
    Map<Long, List<ContractNotificationHelperDTO>> daysVsMap =
        vendorContractService.getContractForNotification(Boolean.TRUE);
    EmailTemplateDTO emailTemplateDTO =
        emailTemplateService.getByCode(Constants.CONTRACT_EXPIRY_EMAIL_TEMPLATE);
    createCommonBody(daysVsMap, emailTemplateDTO);
  }

  @Scheduled(cron = "0 25 0 * * ?", zone = "IST")
  @Locks({
    @Lock(
        ns = LockNamespace.SCHEDULE_TASK,
        timeoutInSeconds = 0,
        key = Constants.LOCK_KEY_SOURCE,
        leaseTime = 12 * 60 * 60)
  })
  public void sendFuelExpiryNotification() {
    log.info("executing task for sending fuel expiry notification mail.");

    // Only the expense type changes between this job and the FAUJI, BP and RP jobs; lookup,
    // rendering and sending all happen inside the service.
    vendorContractService.sendExpiryMail(ExpenseType.FUEL);
    log.info("email sent");
  }

  @Scheduled(cron = "0 27 0 * * ?", zone = "IST")
  @Locks({
    @Lock(
        ns = LockNamespace.SCHEDULE_TASK,
        timeoutInSeconds = 0,
        key = Constants.LOCK_KEY_SOURCE,
        leaseTime = 12 * 60 * 60)
  })
  public void sendFaujiExpiryNotification() {
    log.info("executing task for sending fauji expiry notification mail.");

    vendorContractService.sendExpiryMail(ExpenseType.FAUJI);
    log.info("email sent");
  }

  @Scheduled(cron = "0 45 0 * * ?", zone = "IST")
  @Locks({
    @Lock(
        ns = LockNamespace.SCHEDULE_TASK,
        timeoutInSeconds = 0,
        key = Constants.LOCK_KEY_SOURCE,
        leaseTime = 12 * 60 * 60)
  })
  public void sendBPExpiryNotification() {
    log.info("executing task for sending BP expiry notification mail.");

    vendorContractService.sendExpiryMail(ExpenseType.BP);
    log.info("email sent");
  }

  @Scheduled(cron = "0 55 0 * * ?", zone = "IST")
  @Locks({
    @Lock(
        ns = LockNamespace.SCHEDULE_TASK,
        timeoutInSeconds = 0,
        key = Constants.LOCK_KEY_SOURCE,
        leaseTime = 12 * 60 * 60)
  })
  public void sendRPExpiryNotification() {
    log.info("executing task for sending RP expiry notification mail.");

    vendorContractService.sendExpiryMail(ExpenseType.RP);
    log.info("email sent");
  }

  @Scheduled(cron = "0 30 0 * * ?", zone = "IST")
  @Locks({
    @Lock(
        ns = LockNamespace.SCHEDULE_TASK,
        timeoutInSeconds = 0,
        key = Constants.LOCK_KEY_SOURCE,
        leaseTime = 12 * 60 * 60)
  })
  public void sendEscalationNotification() {
    log.info("executing task for sending escalation notification mail.");

    // Same path as the rent expiry job; only the FALSE flag and the escalation template differ.
    Map<Long, List<ContractNotificationHelperDTO>> daysVsMap =
        vendorContractService.getContractForNotification(Boolean.FALSE);
    EmailTemplateDTO emailTemplateDTO =
        emailTemplateService.getByCode(Constants.CONTRACT_ESCALATION_EMAIL_TEMPLATE);
    createCommonBody(daysVsMap, emailTemplateDTO);
  }

  @Scheduled(cron = "0 15 0 * * ?", zone = "IST")
  @Locks({
    @Lock(
        ns = LockNamespace.SCHEDULE_TASK,
        timeoutInSeconds = 0,
        key = Constants.LOCK_KEY_SOURCE,
        leaseTime = 12 * 60 * 60)
  })
  @Transactional
  public void changeContractStatus() {
    try {
      // The returned list holds the contracts whose status was changed. A null or empty list skips
      // both mail steps, but the expired-contract export below still runs.
      List<VendorContract> updatedContracts = vendorContractService.activateAndExpireContracts();
      if (CollectionUtils.isNotEmpty(updatedContracts)) {
        // Only contracts that are now ACTIVE and have a rent expense type get the per-creator
        // activation notice. Expired contracts and non-rent types are filtered out.
        sendActivationNotification(
            updatedContracts.stream()
                .filter(
                    contract ->
                        VendorContractStatus.ACTIVE.equals(contract.getStatus())
                            && ExpenseType.getAllRentExpenseTypes()
                                .contains(contract.getExpenseType()))
                .collect(Collectors.toList()));

        // groupingBy throws on a null expense type. The catch below would then handle it, skipping
        // sendActivationEmail and sendExpiredContractsToPrime even though the activation notices
        // have already gone out.
        Map<ExpenseType, List<VendorContract>> expenseContractMap =
            updatedContracts.stream()
                .filter(vendorContract -> VendorContractStatus.ACTIVE.equals(vendorContract.getStatus()))
                .collect(Collectors.groupingBy(VendorContract::getExpenseType));
        sendActivationEmail(expenseContractMap);
      }
      // Called directly on this instance after both mail steps. It has its own try/catch, so its
      // failures are logged inside it.
      sendExpiredContractsToPrime();
    } catch (Exception exception) {
      log.error("failed to activate and expire contracts. will re-try after few minutes", exception);
    }
  }

  @Transactional
  @Locks({
      @Lock(
          ns = LockNamespace.SCHEDULE_TASK,
          timeoutInSeconds = 0,
          key = Constants.LOCK_KEY_SOURCE,
          leaseTime = 12 * 60 * 60)
  })
  public void sendExpiredContractsToPrime() {
    try {
      // Both bounds are start-of-day epoch millis in IST. Run at 00:15 IST on day D,
      // yesterdayStart is D-1 00:00 and todayStart is D 00:00. IST has no daylight saving, so the
      // window passed for FUEL is always 86,400,000 ms.
      Long todayStart = DateTime.now().withZone(Constants.IST).withTimeAtStartOfDay().getMillis();
      Long yesterdayStart =
          DateTime.now().withZone(Constants.IST).minusDays(1).withTimeAtStartOfDay().getMillis();
      vendorContractService.sendExpiredContractToPrime(ExpenseType.FUEL, yesterdayStart, todayStart);
    } catch (Exception exception) {
      log.error("failed to activate and expire contracts. will re-try after few minutes", exception);
    }
  }

  @Locks({@Lock(ns = LockNamespace.SCHEDULE_TASK, timeoutInSeconds = 0, key = Constants.LOCK_KEY_SOURCE)})
  @Scheduled(fixedRate = 3600000)
  public void sendFailedEvents() {
    // The failed-event count is set before the active events are loaded. The whole loaded list
    // then goes to the producer to resend. With fixedRate the job starts every 3,600,000 ms, which
    // is one hour.
    kafkaFailedEventService.setFailedEventCount();
    List<KafkaFailedEvent> failedEventList = kafkaFailedEventService.getAllActiveEvents();
    eventProducer.sendFailedEvents(failedEventList);
  }

  private void sendActivationEmail(Map<ExpenseType, List<VendorContract>> map) {
    vendorContractService.sendActivationMail(map);
  }

  private void sendActivationNotification(List<VendorContract> vendorContracts) {
    // Returns before the activation template is fetched when no contract qualifies.
    if (CollectionUtils.isEmpty(vendorContracts)) return;
    Map<String, List<ContractNotificationHelperDTO>> emailVsContracts = new HashMap<>();
    vendorContracts.forEach(
        (contract) -> {
          ContractNotificationHelperDTO helperDTO =
              vendorContractService.prepareActivationNotification(contract);
          // createdBy is used as the recipient address. Contracts with the same creator are
          // collected into one list, so each creator gets one email covering all their
          // activations.
          emailVsContracts.computeIfAbsent(contract.getCreatedBy(), list -> new ArrayList<>()).add(helperDTO);
        });
    EmailTemplateDTO emailTemplateDTO =
        emailTemplateService.getByCode(
            Constants.CONTRACT_ACTIVATION_EMAIL_TEMPLATE);
    // HashMap iteration order means the send order across creators is unspecified.
    emailVsContracts.forEach((key, value) -> sendEmail(key, value, emailTemplateDTO));
  }

  private void createCommonBody(
      Map<Long, List<ContractNotificationHelperDTO>> daysVsMap,
      EmailTemplateDTO emailTemplateDTO) {
    Map<String, List<ContractNotificationHelperDTO>> emailVsContract = new HashMap<>();

    // The outer Long key is dropped, so contracts from different buckets that share a creator
    // merge into one list. For example, two contracts in one bucket and one in another from the
    // same creator produce a single email listing three.
    daysVsMap.forEach(
        (key, value) ->
            value.forEach(
                contract ->
                    emailVsContract
                        .computeIfAbsent(contract.getCreatedBy(), list -> new ArrayList<>())
                        .add(contract)));

    emailVsContract.forEach((email, contracts) -> sendEmail(email, contracts, emailTemplateDTO));
  }

  private void sendEmail(
      String email,
      List<ContractNotificationHelperDTO> vendorContracts,
      EmailTemplateDTO emailTemplateDTO) {
    // Empty lists produce no request. Each list built by the callers above holds at least one
    // entry, because every computeIfAbsent is followed by add.
    if (CollectionUtils.isEmpty(vendorContracts)) {
      return;
    }
    SendEmailRequest sendEmailRequest =
        prepareEmailRequest(emailTemplateDTO, vendorContracts, email);
    log.info("sending email for vendor contract notification {}.", sendEmailRequest);
    // The response is only logged and not inspected. A response that reports failure does not stop
    // the caller's loop from moving on to the next creator.
    Response<SendEmailResponse> response =
        notificationClient.sendEmail(
            Constants.SERVICE_NAME, sendEmailRequest);
    log.info(
        LogStringConstants.INFO_NOTIFICATION_API_RESPONSE_LOG, sendEmailRequest, response);
  }

  private SendEmailRequest prepareEmailRequest(
      EmailTemplateDTO emailTemplateDTO,
      List<ContractNotificationHelperDTO> vendorContracts,
      String toEmail) {
    SendEmailRequest sendEmailRequest = new SendEmailRequest();
    sendEmailRequest.setClientCode(Constants.SERVICE_NAME);
    sendEmailRequest.setTo(Arrays.asList(toEmail));
    sendEmailRequest.setFrom(emailTemplateDTO.getFromEmail());
    sendEmailRequest.setSubject(emailTemplateDTO.getSubject());
    // Variables the template can use: contracts (the helper DTOs), UTIL (the CommonUtils class),
    // NOW (current epoch millis) and FORMATTER.
    VelocityContext context = new VelocityContext();
    context.put("contracts", vendorContracts);
    context.put("UTIL", CommonUtils.class);
    context.put("NOW", DateTime.now().getMillis());
    context.put("FORMATTER", Constants.VENDOR_CONTRACT_FORMATTER);
    context.put("UTIL", CommonUtils.class);
    StringWriter sw = new StringWriter();
    // The template code is passed as Velocity's log tag, so rendering errors are reported under
    // that code. Only the body is rendered; the sender and subject come from the template
    // unchanged.
    Velocity.evaluate(context, sw, emailTemplateDTO.getTemplateCode(), emailTemplateDTO.getBody());
    sendEmailRequest.setBody(sw.toString());
    return sendEmailRequest;
  }
}
