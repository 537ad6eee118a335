/*
 * Runs the scheduled contract jobs once each and checks what they leave behind: ledger moves,
 * mails, an event record and a refreshed location cache. Contracts are created and approved
 * through ContractEventTest's static helpers. Time passing is simulated by rewriting effective and
 * expiry dates through the repository before a job runs. The first test triggers the
 * activate-and-expire job through its trigger endpoint. The second calls the notification jobs and
 * the cache refresh directly on the scheduler bean.
 */
package com.dortavik.compass.vendorcontract;

import static com.dortavik.compass.vendorcontract.ContractEventTest.activeContract;
import static com.dortavik.compass.vendorcontract.ContractEventTest.approveUntil;
import static com.dortavik.compass.vendorcontract.ContractEventTest.as;
import static com.dortavik.compass.vendorcontract.ContractEventTest.contract;
import static com.dortavik.compass.vendorcontract.ContractEventTest.records;
import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.dortavik.compass.vendorcontract.entity.mysql.VendorContract;
import com.dortavik.compass.vendorcontract.repository.mysql.VendorContractRepository;
import com.dortavik.compass.vendorcontract.schedule.VendorContractScheduler;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hazelcast.core.HazelcastInstance;
import com.jayway.jsonpath.JsonPath;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The scheduled jobs, each run once: their @Locks leases (12 h) keep a second run in this JVM out.
 * Time is made to pass by moving the effective and expiry dates of contracts the test created.
 */
class SchedulerTest extends ServiceTest {

  @Autowired private VendorContractScheduler scheduler;
  @Autowired private VendorContractRepository contracts;
  /**
   * Used to evict one OU from the zoomLocations map, so the location check can only pass if
   * refreshCache reloads it.
   */
  @Autowired private HazelcastInstance hazelcast;

  @Test
  void statusChangeActivatesExpiresAndDiscards() throws Exception {
    long now = System.currentTimeMillis();
    // expired first: a later approval at the same site would trim it, not the reverse
    String expiring = activeContract(this, "FUEL");
    // Effective ten days ahead, so approval leaves it APPROVED rather than active.
    String starting = contract(this, "FUEL", now + 10 * DAY);
    approveUntil(this, "FUEL", starting, "APPROVED");
    // Left in approval; once past its expiry the job is expected to discard it.
    String pending = contract(this, "FUEL", now);
    String rent = contract(this, "OFFICE_RENT", now + 10 * DAY);
    approveUntil(this, "OFFICE_RENT", rent, "APPROVED");
    String lapsed = contract(this, "OFFICE_RENT", now + 10 * DAY);
    approveUntil(this, "OFFICE_RENT", lapsed, "APPROVED");
    // the days pass: two approved contracts take effect, three others ran out yesterday
    dates(starting, now - DAY, null);
    dates(rent, now - DAY, null);
    // Approved but expired before ever taking effect, so it goes from APPROVED straight to
    // EXPIRED.
    dates(lapsed, now - 3 * DAY, now - DAY);
    dates(expiring, now - 3 * DAY, now - DAY);
    dates(pending, now - 3 * DAY, now - DAY);

    // The trigger endpoint runs the activate-and-expire job once.
    mvc.perform(as(ADMIN, post("/trigger/activate-expire-contract"))).andExpect(status().isOk());

    // lastMove gives "from>to by creator" for the newest activity-log entry.
    assertThat(lastMove("FUEL", starting)).isEqualTo("APPROVED>ACTIVE by system@contracts.example");
    assertThat(lastMove("OFFICE_RENT", rent)).isEqualTo("APPROVED>ACTIVE by system@contracts.example");
    assertThat(lastMove("OFFICE_RENT", lapsed))
        .isEqualTo("APPROVED>EXPIRED by system@contracts.example");
    assertThat(lastMove("FUEL", expiring)).isEqualTo("ACTIVE>EXPIRED by system@contracts.example");
    assertThat(lastMove("FUEL", pending))
        .isEqualTo("PENDING_EXPENSE_OWNER_APPROVAL>DISCARDED by system@contracts.example");
    // The subject carries the vendor-site code and expense type, and only ADMIN receives it.
    assertThat(awaitMail(starting, "Contract Activated: V-B20001-S-0002 - FUEL").get("to"))
        .asList().containsExactly(ADMIN);
    assertThat(awaitMail(rent, "Rent Contract activated").get("to")).asList().containsExactly(ADMIN);
    // records picks the PRIME records keyed by the expired contract's code; their payload field is
    // itself a JSON string, read again with JsonPath.
    String payload = new ObjectMapper().readTree(records(ContractEventTest.PRIME,
        r -> r.key().equals(expiring), true).get(0).value()).path("payload").asText();
    assertThat(JsonPath.<String>read(payload, "$.contractStatus")).isEqualTo("EXPIRED");
  }

  @Test
  void expiryEscalationMailsAndCacheRefresh() throws Exception {
    long now = System.currentTimeMillis();
    String rent = activeContract(this, "OFFICE_RENT");
    // seven whole days from expiry; five days into a twelve-day escalation cycle, seven to go
    long expiry = now + 7 * DAY + DAY / 2;
    // Expiry 7.5 days ahead gives 7 whole days, the figure the escalation mail must show; the
    // effective date moves 5 days back.
    dates(rent, now - 5 * DAY, expiry);
    String[] types = {"FUEL", "FAUJI", "BP", "RP"};
    String[] codes = new String[types.length];
    for (int i = 0; i < types.length; i++) {
      codes[i] = activeContract(this, types[i]);
      // A null effective date keeps each contract's own.
      dates(codes[i], null, expiry);
    }
    hazelcast.getMap("zoomLocations").remove("DEL01");

    // Each job is called directly, once, with the cache refresh last.
    scheduler.sendRentExpiryNotification();
    scheduler.sendEscalationNotification();
    scheduler.sendFuelExpiryNotification();
    scheduler.sendFaujiExpiryNotification();
    scheduler.sendBPExpiryNotification();
    scheduler.sendRPExpiryNotification();
    scheduler.refreshCache();

    assertThat(awaitMail(rent, "Rent Contracts expiring soon").get("to")).asList()
        .containsExactly(ADMIN);
    // The escalation table row must hold the code, OFFICE_RENT and 7 days.
    assertThat(awaitMail(rent, "Rent Contracts escalating soon").get("body").toString())
        .contains(rent + "</td><td>OFFICE_RENT</td><td>7</td>");
    // Subjects line up by index with types.
    String[] subjects = {"Fuel", "Fauji", "BP", "RP"};
    for (int i = 0; i < types.length; i++) {
      assertThat(awaitMail(codes[i], "Contracts Expiring - " + subjects[i]).get("to")).asList()
          .containsExactly(ADMIN);
    }
    // DEL01 appears again only if refreshCache reloaded the zoomLocations map.
    mvc.perform(get("/location/ou").param("business-type", "ZOOM")
            .header("Authorization", bearer(ADMIN)))
        .andExpect(jsonPath("$.response[*].ouCode", containsInAnyOrder("BLR01", "MUM01", "DEL01")));
  }

  /** Moves the contract's dates (null keeps one), standing in for the days passing. */
  private void dates(String code, Long effective, Long expiry) {
    // Loads only the active row for the code; the changes are written back by save.
    VendorContract contract = contracts.findByCodeAndIsActiveIsTrue(code);
    if (effective != null) {
      contract.setEffectiveDate(effective);
    }
    if (expiry != null) {
      contract.setExpiryDate(expiry);
    }
    contracts.save(contract);
  }

  private String lastMove(String type, String code) throws Exception {
    // Reads the contract's activity log; the last element is taken as the newest move.
    List<Map<String, Object>> moves = JsonPath.read(mvc.perform(as(ADMIN,
            get("/contract/activity-logs").param("contract-code", code)).header("expense", type))
        .andReturn().getResponse().getContentAsString(), "$.response");
    // An empty log would make this index -1 and throw.
    Map<String, Object> last = moves.get(moves.size() - 1);
    return last.get("fromStateCode") + ">" + last.get("toStateCode") + " by " + last.get("createdBy");
  }
}
