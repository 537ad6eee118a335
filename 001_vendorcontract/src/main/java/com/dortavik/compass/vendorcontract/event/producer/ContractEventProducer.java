/*
 * Publishes vendor contract changes to Kafka on three topics: a general contract topic, a
 * fuel-contract topic whose payload is wrapped in a PrimeEventPayload, and a zoom topic whose
 * payload is wrapped in an EventPayload. Each public send method runs asynchronously, turns its
 * DTO into JSON with the shared ObjectMapper, builds a ProducerRecord and passes it to sendEvent,
 * which attaches a KafkaResponseListener. When a send fails, the listener stores the record
 * through KafkaFailedEventService, and the next general contract event first reloads, resends and
 * deletes those stored records. Exceptions in the send methods are logged and not rethrown, so
 * callers never see them.
 */
package com.dortavik.compass.vendorcontract.event.producer;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.dortavik.compass.vendorcontract.entity.mysql.KafkaFailedEvent;
import com.dortavik.compass.vendorcontract.service.KafkaFailedEventService;
import com.dortavik.compass.vendorcontract.utils.Constants;
import com.dortavik.compass.vendorcontractapi.dto.VendorContractDTO;
import com.dortavik.compass.vendorcontractapi.dto.fuel.FuelContractPrimeEventDTO;
import com.dortavik.compass.vendorcontractapi.dto.zoom.VendorContractZoomEventDTO;
import com.dortavik.finance.zoom.dto.EventPayload;
import com.dortavik.finance.zoom.enums.ZoomEventType;
import com.dortavik.vms.dtos.prime.PrimeEventPayload;
import com.dortavik.vms.enums.ExpenseType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.header.Header;
import org.apache.kafka.common.header.Headers;
import org.apache.kafka.common.header.internals.RecordHeader;
import org.apache.kafka.common.header.internals.RecordHeaders;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.kafka.support.SendResult;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;
import org.springframework.util.concurrent.ListenableFuture;
import org.springframework.util.concurrent.ListenableFutureCallback;

@Component
public class ContractEventProducer {

  private static final Logger log = LoggerFactory.getLogger(ContractEventProducer.class);

  @Autowired
  private KafkaTemplate kafkaTemplate;

  @Value("${vendor.contract.event.topic}")
  private String vendorContractEventTopic;

  @Value("${compass.to.prime.fuel.contract.event.topic}")
  private String compassToPrimeContractEventTopic;

  @Value("${compass.to.zoom.contract.event.topic}")
  private String compassToZoomContractEventTopic;

  /**
   * One mapper serves both writing payloads and reading stored header maps, and the constructor
   * sets it to ignore unknown JSON properties.
   */
  private ObjectMapper objectMapper = new ObjectMapper();

  @Autowired
  private KafkaFailedEventService kafkaFailedEventService;

  public ContractEventProducer() {
    this.objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
  }

  @Async
  public void sendContractEvent(VendorContractDTO vendorContractDTO) {
    try {
      // Within this class, only this overload drains the failed-event table, so failures from the
      // fuel or zoom topics wait until the next general contract event is sent.
      List<KafkaFailedEvent> failedEvents = kafkaFailedEventService.getAllActiveEvents();
      sendFailedEvents(failedEvents);
      String payload = objectMapper.writeValueAsString(vendorContractDTO);
      // The key joins the expense type and the reference (see getKey), so every event for the same
      // contract shares one key.
      ProducerRecord record =
          prepareRecord(getKey(vendorContractDTO), payload, vendorContractDTO.getExpenseType(),
              vendorContractEventTopic);
      log.info("publishing contract event to kafka, code: {} status: {}.",
          vendorContractDTO.getCode(), vendorContractDTO.getStatus());
      sendEvent(record);
    } catch (Exception e) {
      log.info("error while publishing contract event to kafka, code: {} status: {} error: {}",
          vendorContractDTO.getCode(), vendorContractDTO.getStatus(), ExceptionUtils.getFullStackTrace(e));
    }
  }

  @Async
  public void sendContractEvent(FuelContractPrimeEventDTO fuelContractPrimeEventDTO) {
    try {
      // The DTO is serialized to a JSON string, embedded as the payload of a PrimeEventPayload,
      // and then serialized again, so consumers must parse the payload twice.
      String contractJson = objectMapper.writeValueAsString(fuelContractPrimeEventDTO);
      String payload = objectMapper
          .writeValueAsString(prepareEventPayload(contractJson,
              PrimeEventPayload.CompassPrimeEventType.VENDOR_CONTRACT, DateTime.now().getMillis()));
      // The record is keyed by contract code and always carries a FUEL expense-type header,
      // whatever the DTO holds.
      ProducerRecord record =
          prepareRecord(fuelContractPrimeEventDTO.getContractCode(), payload,
              ExpenseType.FUEL, compassToPrimeContractEventTopic);
      log.info("publishing contract event to prime code: {} status: {} ",
          fuelContractPrimeEventDTO.getContractCode(),
          fuelContractPrimeEventDTO.getContractStatus());
      sendEvent(record);
    } catch (Exception e) {
      log.info("error while publishing contract event to prime code: {} status: {} error: {}",
          fuelContractPrimeEventDTO.getContractCode(),
          fuelContractPrimeEventDTO.getContractStatus(), ExceptionUtils.getFullStackTrace(e));
    }
  }

  @Async
  public void sendContractEvent(VendorContractZoomEventDTO contractZoomEventDTO) {
    try {
      log.info("publishing contract event to zoom, vendor-code: {} expense-type: {} ",
          contractZoomEventDTO.getVendorCode(), contractZoomEventDTO.getExpenseType());
      EventPayload eventPayload = new EventPayload();
      eventPayload.setEventType(ZoomEventType.VENDOR_ACTIVE_EVENT);
      eventPayload.setPayload(objectMapper.writeValueAsString(contractZoomEventDTO));
      // This record does not go through prepareRecord, so it fixes no partition and attaches no
      // headers, and Kafka chooses the partition from the DTO's key.
      ProducerRecord<String,String> record = new ProducerRecord(compassToZoomContractEventTopic,
          contractZoomEventDTO.getKey(),objectMapper.writeValueAsString(eventPayload));
      sendEvent(record);
    } catch (Exception e) {
      log.info("error while publishing contract event to zoom, vendor-code: {} expense-type: {} error: {}",
          contractZoomEventDTO.getVendorCode(), contractZoomEventDTO.getExpenseType(), ExceptionUtils.getFullStackTrace(e));
    }
  }

  /**
   * The timestamp is a parameter, so the caller sets the event creation time; the fuel send passes
   * the current time in milliseconds.
   */
  public PrimeEventPayload prepareEventPayload(String payload,
      PrimeEventPayload.CompassPrimeEventType compassPrimeEventType, Long timestamp) {
    PrimeEventPayload primeEventPayload = new PrimeEventPayload();
    primeEventPayload.setPayload(payload);
    primeEventPayload.setCompassPrimeEventType(compassPrimeEventType);
    primeEventPayload.setEventCreationTimestamp(timestamp);
    return primeEventPayload;
  }

  /**
   * Every record built here goes to partition 0 of its topic, which keeps all keys in one ordered
   * partition. The header values are the expense type's enum name and
   * Constants.VENDOR_CONTRACT_UPDATE, encoded in the platform default charset. A null expenseType
   * throws NullPointerException, which the calling send method catches.
   */
  public ProducerRecord prepareRecord(final String key, final String payload,
      final ExpenseType expenseType, final String topic)
      throws Exception {

    RecordHeaders headers = new RecordHeaders();
    headers.add(new RecordHeader(Constants.EXPENSE_TYPE_HEADER_KEY, expenseType.name().getBytes()));
    headers.add(new RecordHeader(Constants.PAYLOAD_TYPE_HEADER_KEY, Constants.VENDOR_CONTRACT_UPDATE.getBytes()));

    return new ProducerRecord(topic,0, key, payload, headers);
  }

  /**
   * The call returns once the record is queued, and the outcome arrives later in
   * KafkaResponseListener.
   */
  public void sendEvent(final ProducerRecord record) {
    ListenableFuture<SendResult<String, String>> sendFuture = kafkaTemplate.send(record);
    sendFuture.addCallback(new KafkaResponseListener(record, this));
  }

  public void sendFailedEvents(List<KafkaFailedEvent> failedEvents) {
    Map<Long, ProducerRecord> idVsRecord = new HashMap<>();
    if (CollectionUtils.isEmpty(failedEvents)) {
      return;
    }
    // A row whose record cannot be rebuilt, for example because its header JSON will not parse, is
    // logged and left out of idVsRecord, so its row is not deleted and is tried again on the next
    // call.
    for (KafkaFailedEvent event : failedEvents) {
      try {
        ProducerRecord<String, String> record = new ProducerRecord(event.getTopic(), 0,
            event.getEventKey(), event.getEventPayload(),
            deserializeHeader(objectMapper.readValue(event.getHeaders(), Map.class)));
        idVsRecord.put(event.getId(), record);
      } catch (Exception e) {
        log.error("cannot create producer record for event id: {}", event.getId());
      }
    }
    // Rows are deleted as soon as their resends are queued, not when the sends succeed; a resend
    // that fails reaches the listener and is stored again through persistFailedEvent.
    List<Long> ids = new ArrayList<>();
    idVsRecord.forEach((id, record) -> {
      sendEvent(record);
      ids.add(id);
    });
    kafkaFailedEventService.deleteAll(ids);
  }

  /**
   * Stores the topic, key, value and header JSON so that sendFailedEvents can rebuild the record.
   * Any exception, including one from a null key or value, is logged and the event is dropped.
   */
  public void persistFailedEvent(final ProducerRecord record) {
    try {
      kafkaFailedEventService
          .saveKafkaFailedEvent(record.topic(), record.key().toString(), record.value().toString(),
              serializeHeader(record.headers()));
    } catch (Exception e) {
      log.error(
          "couldn't persist failed kafka event. Event will be lost. key: {}, topic: {}, error: {}.",
          record.key(), record.topic(), ExceptionUtils.getFullStackTrace(e));
    }
  }

  /**
   * Builds a JSON object that maps each header key to its value as a string; when keys repeat, the
   * last value wins. On failure it returns null, and that null is what gets stored.
   */
  private String serializeHeader(Headers recordHeaders) {
    try {
      Map<String, String> headersMap = new HashMap<>();
      for (Header header : recordHeaders) {
        headersMap.put(header.key(), new String(header.value()));
      }
      return objectMapper.writeValueAsString(headersMap);
    } catch (Exception e) {
      log.error("cannot serialize headers.");
      return null;
    }
  }

  /**
   * Reverses serializeHeader by re-encoding each string value with the platform default charset,
   * the same charset used when the value was decoded.
   */
  private Headers deserializeHeader(Map<String, String> headersMap) {
    Headers headers = new RecordHeaders();
    for (Map.Entry<String, String> entry : headersMap.entrySet()) {
      headers.add(new RecordHeader(entry.getKey(), entry.getValue().getBytes()));
    }
    return headers;
  }

  /**
   * One listener is bound to each record; as a static nested class it has no outer instance, so it
   * keeps the producer in order to call persistFailedEvent.
   */
  public static class KafkaResponseListener implements ListenableFutureCallback<SendResult<String, String>> {

    private static final Logger log = LoggerFactory.getLogger(KafkaResponseListener.class);

    private ProducerRecord<String, String> record;
    private ContractEventProducer eventProducer;

    public KafkaResponseListener(ProducerRecord record, ContractEventProducer eventProducer) {
      this.record = record;
      this.eventProducer = eventProducer;
    }

    @Override
    public void onFailure(Throwable throwable) {
      log.info(" fail to send record {} \nreason: {}\nstackTrace: {}, exception: {}",
          record, throwable.getMessage(), throwable.getStackTrace(),
          ExceptionUtils.getFullStackTrace(throwable));
      try {
        eventProducer.persistFailedEvent(record);
      } catch (Exception e) {
        log.error("couldn't persist failed kafka event. Event will be lost. key: {}, topic: {}, error: {}.",
            record.key(),
            record.topic(), ExceptionUtils.getFullStackTrace(e));
      }
    }

    @Override
    public void onSuccess(SendResult<String, String> result) {
      log.info(" successfully send record {}", record);
    }
  }

  /**
   * For example, expense type FUEL and reference R7 give FUEL, then Constants.UNDERSCORE, then R7.
   * A null expense type throws NullPointerException, which sendContractEvent catches and logs.
   */
  private String getKey(VendorContractDTO vendorContractDTO) {
    return vendorContractDTO.getExpenseType().name() + Constants.UNDERSCORE + vendorContractDTO.getReference();
  }
}
