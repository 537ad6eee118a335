/*
 * Integration tests for contract events and open vendor checks, run through MockMvc against the
 * application and a Kafka broker on localhost:9092. Each test creates and approves contracts over
 * HTTP, fires events, then reads the topics back with a throwaway consumer. Topic contents persist
 * across runs, so records are matched by contract code, by payload or by recent timestamp, not by
 * position. The static helpers build and activate contracts for other test classes, and they need
 * the fixture vendors and sites of the stubs.
 */
package com.dortavik.compass.vendorcontract;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.dortavik.compass.vendorcontract.entity.mysql.KafkaFailedEvent;
import com.dortavik.compass.vendorcontract.event.producer.ContractEventProducer;
import com.dortavik.compass.vendorcontract.repository.mysql.KafkaFailedEventRepository;
import com.dortavik.compass.vendorcontract.schedule.VendorContractScheduler;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jayway.jsonpath.JsonPath;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import org.apache.kafka.clients.admin.AdminClient;
import org.apache.kafka.clients.admin.AlterConfigOp;
import org.apache.kafka.clients.admin.ConfigEntry;
import org.apache.kafka.clients.admin.NewTopic;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.PartitionInfo;
import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.common.config.ConfigResource;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * The Kafka events (prime, zoom, vendor-contract topics, failed sends kept and sent again) and the
 * open vendor checks, read back from the broker that stubs/start runs.
 */
class ContractEventTest extends ServiceTest {

  static final String PRIME = "compass-to-prime-fuel-contract-event";
  static final String ZOOM = "compass-to-zoom-contract-event";
  static final String VENDOR = "vendor-contract-event";
  /**
   * Shared because the event values hold a JSON string payload that is parsed again.
   */
  private static final ObjectMapper JSON = new ObjectMapper();

  @Autowired private ContractEventProducer producer;
  @Autowired private VendorContractScheduler scheduler;
  @Autowired private KafkaFailedEventRepository failedEvents;
  @Autowired private JdbcTemplate jdbc;

  @Test
  void activeFuelContractGoesToPrimeAndOtherTypesSendNothing() throws Exception {
    // The fauji contract is only created, never approved, and it is triggered first. It is
    // expected to reach neither the prime nor the zoom topic.
    String fuel = activeContract(this, "FUEL");
    String fauji = contract(this, "FAUJI", System.currentTimeMillis());
    trigger(fauji);
    trigger(fuel);
    ConsumerRecord<String, String> record = records(PRIME, r -> r.key().equals(fuel), true).get(0);
    JsonNode event = JSON.readTree(record.value());
    assertThat(event.path("compassPrimeEventType").asText()).isEqualTo("VENDOR_CONTRACT");
    // The payload field is itself a JSON string, so it needs a second parse.
    JsonNode payload = JSON.readTree(event.path("payload").asText());
    assertThat(payload.path("contractCode").asText()).isEqualTo(fuel);
    assertThat(payload.path("contractStatus").asText()).isEqualTo("ACTIVE");
    assertThat(payload.path("siteExpenseActive").asBoolean()).isTrue();
    assertThat(payload.path("city").asText()).isEqualTo("New Delhi");
    assertThat(new String(record.headers().lastHeader("expense_type").value(), UTF_8))
        .isEqualTo("FUEL");
    // Reads without waiting, up to the topic's current end, since an empty result is the expected
    // outcome.
    assertThat(records(PRIME, r -> r.key().equals(fauji), false)).isEmpty();
    assertThat(records(ZOOM, r -> r.key().equals("V-A10001|FAUJI"), false)).isEmpty();
    // A viewer token may not trigger external events, so the endpoint answers 403.
    mvc.perform(get("/trigger/contract/external-service/event").param("contractCode", fuel)
        .header("Authorization", bearer("viewer@local.test"))).andExpect(status().isForbidden());
  }

  @Test
  void activeBpContractGoesToZoom() throws Exception {
    String bp = activeContract(this, "BP");
    trigger(bp);
    // The key V-A10001|BP repeats for every BP activation in every run, and records reads from the
    // topic's start. Only records from the last 60 seconds are accepted, so an older run's event
    // cannot pass the test.
    ConsumerRecord<String, String> record = records(ZOOM, r -> r.key().equals("V-A10001|BP")
        && r.timestamp() >= System.currentTimeMillis() - 60_000, true).get(0);
    JsonNode event = JSON.readTree(record.value());
    assertThat(event.path("eventType").asText()).isEqualTo("VENDOR_ACTIVE_EVENT");
    JsonNode payload = JSON.readTree(event.path("payload").asText());
    assertThat(payload.path("vendorCode").asText()).isEqualTo("V-A10001");
    assertThat(payload.path("expenseType").asText()).isEqualTo("BP");
    assertThat(payload.path("legalEntityName").asText())
        .isEqualTo("Allround Services Private Limited");
  }

  @Test
  void contractViewGoesToTheVendorContractTopic() throws Exception {
    String fuel = activeContract(this, "FUEL");
    // The reference from the contract view forms the Kafka key, FUEL_ plus the reference.
    String reference = JsonPath.read(view(this, "FUEL", fuel), "$.response.reference");
    mvc.perform(as(ADMIN, post("/trigger/contract/event")).param("contractCode", fuel))
        .andExpect(status().isOk());
    ConsumerRecord<String, String> record =
        records(VENDOR, r -> r.value().contains("\"code\":\"" + fuel + "\""), true).get(0);
    assertThat(record.key()).isEqualTo("FUEL_" + reference);
    assertThat(JSON.readTree(record.value()).path("status").asText()).isEqualTo("ACTIVE");
    assertThat(new String(record.headers().lastHeader("expense_type").value(), UTF_8))
        .isEqualTo("FUEL");
    assertThat(new String(record.headers().lastHeader("payload_type").value(), UTF_8))
        .isEqualTo("VENDOR_CONTRACT_UPDATE");
  }

  /**
   * One send goes to a test topic whose broker limit (max.message.bytes) refuses every record: the
   * producer's callback stores it. The hourly task sends it again (refused again: stored anew, the
   * old row soft-deleted); once the limit is raised, the next vendor-contract event sends it first.
   */
  @Test
  void failedSendIsStoredAndSentAgain() throws Exception {
    String topic = "vendor-contract-event-refusing";
    // A limit of 1 byte makes the broker refuse any record sent to this topic.
    limitMessageBytes(topic, "1");
    String fuel = activeContract(this, "FUEL");
    // The producer bean is a proxy, so the topic field is set on the object behind it.
    ContractEventProducer target = AopTestUtils.getTargetObject(producer);
    ReflectionTestUtils.setField(target, "vendorContractEventTopic", topic);
    KafkaFailedEvent failed;
    try {
      mvc.perform(as(ADMIN, post("/trigger/contract/event")).param("contractCode", fuel))
          .andExpect(status().isOk());
      failed = awaitFailedEvent(topic, fuel, -1);
    } finally {
      ReflectionTestUtils.setField(target, "vendorContractEventTopic", VENDOR);
    }
    assertThat(failed.getHeaders()).contains("\"payload_type\":\"VENDOR_CONTRACT_UPDATE\"");

    scheduler.sendFailedEvents();
    // Passing the first row's id demands a newer row, which shows the retry stored a new one
    // instead of keeping the old.
    KafkaFailedEvent again = awaitFailedEvent(topic, fuel, failed.getId());
    assertThat(again.getEventPayload()).isEqualTo(failed.getEventPayload());
    // Read with plain SQL because the closing check expects the repository's findAll to list no
    // row of this topic, this soft-deleted one included.
    assertThat(jdbc.queryForObject("SELECT is_active FROM kafka_failed_event WHERE id = ?",
        Boolean.class, failed.getId())).isFalse();

    // Raises the limit back to a size the broker accepts, so the retry of the stored payload
    // succeeds.
    limitMessageBytes(topic, "1048588");
    mvc.perform(as(ADMIN, post("/trigger/contract/event")).param("contractCode", fuel))
        .andExpect(status().isOk());
    ConsumerRecord<String, String> resent =
        records(topic, r -> r.value().equals(failed.getEventPayload()), true).get(0);
    assertThat(resent.key()).isEqualTo(failed.getEventKey());
    assertThat(new String(resent.headers().lastHeader("expense_type").value(), UTF_8))
        .isEqualTo("FUEL");
    assertThat(records(VENDOR, r -> r.value().contains("\"code\":\"" + fuel + "\""), true))
        .isNotEmpty();
    // No pending failed row for the topic remains once the retry succeeds.
    assertThat(failedEvents.findAll()).noneMatch(e -> e.getTopic().equals(topic));
  }

  @Test
  void vendorChecksAnswerWithoutAToken() throws Exception {
    activeContract(this, "BP");
    // No Authorization header is sent; the unauth endpoints answer anyway. The BP contract just
    // activated for V-A10001 allows service, and the RLH_FEEDER vendor, for which this test
    // activates nothing, does not.
    mvc.perform(post("/unauth/check/active").contentType(MediaType.APPLICATION_JSON).content(
            "[{\"vendorCode\":\"V-A10001\",\"expenseType\":\"BP\",\"ouCode\":\"BLR01\","
                + "\"serviceRequestType\":\"PICKUP\"},{\"vendorCode\":\"V-C30001\","
                + "\"expenseType\":\"RLH_FEEDER\"}]"))
        .andExpect(status().isOk())
        .andExpect(jsonPath("$.response[0].allowService").value(true))
        .andExpect(jsonPath("$.response[1].allowService").value(false));
    // Results come back in the order of vendorCodes, each with a map of expense type to active
    // flag.
    mvc.perform(get("/unauth/check/user").param("vendorCodes", "V-A10001", "V-C30001"))
        .andExpect(status().isOk())
        .andExpect(jsonPath("$.status").value("SUCCESS"))
        .andExpect(jsonPath("$.response[0].expenseTypeVsActive.BP").value(true))
        .andExpect(jsonPath("$.response[1].expenseTypeVsActive.BP").value(false));
  }

  // helpers, shared with SchedulerTest

  private void trigger(String code) throws Exception {
    mvc.perform(as(ADMIN, get("/trigger/contract/external-service/event")).param("contractCode", code))
        .andExpect(status().isOk());
  }

  private KafkaFailedEvent awaitFailedEvent(String topic, String code, long after)
      throws InterruptedException {
    // Polls up to 100 times with 200 ms pauses, about 20 seconds, since the producer's callback
    // stores the row after the HTTP call has returned.
    for (int attempt = 0; attempt < 100; attempt++) {
      for (KafkaFailedEvent event : failedEvents.findAll()) {
        // Rows are matched by topic, by an id above the given one (-1 accepts any) and by the
        // contract code inside the payload.
        if (event.getTopic().equals(topic) && event.getId() > after
            && event.getEventPayload().contains("\"code\":\"" + code + "\"")) {
          return event;
        }
      }
      Thread.sleep(200);
    }
    throw new AssertionError("no failed event for " + code);
  }

  /** Creates the topic if need be and sets its broker-side record size limit. */
  private static void limitMessageBytes(String topic, String bytes) throws Exception {
    Properties config = new Properties();
    config.put("bootstrap.servers", "localhost:9092");
    try (AdminClient admin = AdminClient.create(config)) {
      if (!admin.listTopics().names().get().contains(topic)) {
        // One partition and one replica, enough for a single local broker; each admin call is
        // awaited with get.
        admin.createTopics(Collections.singletonList(new NewTopic(topic, 1, (short) 1))).all().get();
      }
      ConfigResource resource = new ConfigResource(ConfigResource.Type.TOPIC, topic);
      // SET replaces only max.message.bytes and leaves the topic's other settings as they are.
      admin.incrementalAlterConfigs(Collections.singletonMap(resource, Collections.singletonList(
          new AlterConfigOp(new ConfigEntry("max.message.bytes", bytes), AlterConfigOp.OpType.SET))))
          .all().get();
    }
  }

  /**
   * The records of the topic that match, read from its start by a consumer of a fresh group: with
   * await, until one matches (up to 30 s); without, up to the end the topic has now.
   */
  static List<ConsumerRecord<String, String>> records(String topic,
      Predicate<ConsumerRecord<String, String>> match, boolean await) throws InterruptedException {
    Properties config = new Properties();
    config.put("bootstrap.servers", "localhost:9092");
    // A fresh group id each call means no committed offsets carry over between reads.
    config.put("group.id", "events-test-" + UUID.randomUUID());
    config.put("key.deserializer", StringDeserializer.class.getName());
    config.put("value.deserializer", StringDeserializer.class.getName());
    List<ConsumerRecord<String, String>> found = new ArrayList<>();
    try (KafkaConsumer<String, String> consumer = new KafkaConsumer<>(config)) {
      long deadline = System.currentTimeMillis() + 30_000;
      List<PartitionInfo> infos = consumer.partitionsFor(topic);
      // Waits with no deadline until the broker reports partitions for the topic.
      while (infos == null || infos.isEmpty()) { // a topic is made by its first send
        Thread.sleep(200);
        infos = consumer.partitionsFor(topic);
      }
      List<TopicPartition> partitions = infos.stream()
          .map(p -> new TopicPartition(topic, p.partition())).collect(Collectors.toList());
      // Partitions are assigned directly, not subscribed, so no group rebalance delays the first
      // poll.
      consumer.assign(partitions);
      consumer.seekToBeginning(partitions);
      // End offsets are captured once, so without await the read stops at the end the topic had on
      // entry.
      Map<TopicPartition, Long> end = consumer.endOffsets(partitions);
      while (System.currentTimeMillis() < deadline) {
        consumer.poll(Duration.ofMillis(200)).forEach(r -> {
          if (match.test(r)) {
            found.add(r);
          }
        });
        // A consumer position at or past the captured end offset means that partition is read
        // through.
        boolean atEnd = partitions.stream().allMatch(p -> consumer.position(p) >= end.get(p));
        // Any match ends the loop, with or without await; the result holds every match from the
        // polls made so far.
        if (!found.isEmpty() || (!await && atEnd)) {
          break;
        }
      }
    }
    if (await) {
      assertThat(found).as("a matching record on " + topic).isNotEmpty();
    }
    return found;
  }

  /**
   * The JSON content type is added to every request, GETs included.
   */
  static MockHttpServletRequestBuilder as(String user, MockHttpServletRequestBuilder request) {
    return request.header("Authorization", bearer(user)).contentType(MediaType.APPLICATION_JSON);
  }

  static String view(ServiceTest test, String type, String code) throws Exception {
    // The expense header tells the endpoint which contract type to view.
    return test.mvc.perform(as(ADMIN, get("/contract/view/" + code + "/")).header("expense", type))
        .andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
  }

  /** A contract of the type, effective today, approved step by step until it is ACTIVE. */
  static String activeContract(ServiceTest test, String type) throws Exception {
    String code = contract(test, type, System.currentTimeMillis());
    approveUntil(test, type, code, "ACTIVE");
    return code;
  }

  /**
   * Approves until the contract reaches the status, each step with a fresh .pdf document (the steps
   * into signed-contract upload, legal approval and contract verification need one).
   */
  static void approveUntil(ServiceTest test, String type, String code, String target)
      throws Exception {
    // Checks the status before every step, so a contract already at the target gets no approvals.
    // At most six steps run.
    for (int step = 0; step < 6; step++) {
      if (JsonPath.read(view(test, type, code), "$.response.status").equals(target)) {
        return;
      }
      // Random bytes give each step's PDF its own MD5 hash. Document association picks the newest
      // row for a hash, so a repeated file would not give a fresh document.
      String hash = test.upload("signed.pdf", ("signed " + UUID.randomUUID()).getBytes(UTF_8));
      test.mvc.perform(as(ADMIN, post("/contract/approve/" + code)).header("expense", type)
              .content("[{\"fileHash\":\"" + hash + "\",\"originalFileName\":\"signed.pdf\"}]"))
          .andExpect(status().isOk());
    }
    // Fails if six approval steps did not reach the target status.
    assertThat((String) JsonPath.read(view(test, type, code), "$.response.status"))
        .isEqualTo(target);
  }

  /** Creates a contract of the type (admin), effective from the given time for 300 days. */
  static String contract(ServiceTest test, String type, long effective) throws Exception {
    // An effective time t gives an expiry of t plus 300 DAY units.
    long expiry = effective + 300 * DAY;
    // Lower-casing the type builds the path, so BP becomes /contract/bp/create; OFFICE_RENT
    // replaces it below.
    String path = "/contract/" + type.toLowerCase() + "/create";
    String body;
    if (type.equals("FUEL")) {
      body = FuelContractTest.fuelContract("V-B20001-S-0002", effective, expiry);
    } else if (type.equals("OFFICE_RENT")) {
      path = "/contract/rent/create";
      // Each call uploads its own lease file and uses a random address line, so no two rent
      // contracts share a document or an address.
      body = body("rent", "$NOW", "" + effective, "$EXP", "" + expiry, "$HASH",
          test.upload("lease.docx", ("lease " + UUID.randomUUID()).getBytes(UTF_8)),
          "$DOC", "lease.docx", "$LINE", "Event Street " + UUID.randomUUID());
    } else if (type.equals("FAUJI")) {
      body = body("fauji", "$NOW", "" + effective, "$EXP", "" + expiry);
    } else {
      // The charge is a JSON fragment left open: each use below appends its own fields and closing
      // braces. It holds one flat freight slab from 0 to 1000 at value 5.
      String charge = "{\"exceptionalCommercialDTOS\":[],\"baseCharge\":{\"chargeType\":\"FREIGHT\","
          + "\"slabType\":\"FREIGHT_PER_MONTH\",\"slabBillingType\":\"FLAT\",\"slabDTOS\":[{\"from\":0,"
          + "\"to\":1000,\"value\":5}],";
      // RP gets a single commercial with freight components, and every other type gets separate
      // pickup and delivery commercials. All use vendor V-A10001 on OU BLR01.
      body = "{\"expenseType\":\"" + type + "\",\"effectiveDate\":$NOW,\"expiryDate\":$EXP,"
          + "\"contractProfileDTO\":{\"vendorCode\":\"V-A10001\",\"siteCode\":\"V-A10001-S-0001\","
          + "\"creditPeriod\":30,\"billingCycle\":\"MONTHLY\",\"ouDetails\":{\"lineOfBusiness\":"
          + "\"ZOOM\",\"ouCode\":\"BLR01\"}}," + (type.equals("RP")
          ? "\"commercial\":" + charge + "\"freightComponents\":[\"BASIC_FREIGHT\"]}}}"
          : "\"pickupCommercial\":" + charge + "\"serviceRequestType\":\"PICKUP\",\"slabApplicability\""
              + ":\"PICKUP\"}},\"deliveryCommercial\":" + charge + "\"serviceRequestType\":"
              + "\"DELIVERY\",\"slabApplicability\":\"DELIVERY\"}}}");
    }
    // The rent and fauji bodies had their placeholders filled already, so this second pass changes
    // only the other bodies.
    body = body.replace("$NOW", "" + effective).replace("$EXP", "" + expiry);
    // The create response's response field is the new contract's code, which the other helpers
    // use.
    return JsonPath.read(test.mvc.perform(as(ADMIN, post(path)).header("expense", type)
            .content(body))
        .andExpect(status().isOk()).andReturn().getResponse().getContentAsString(), "$.response");
  }


}
