/*
 * Drives RLH feeder, BP and RP contracts through the create, view, latest, active, filter and
 * search endpoints with MockMvc, and inspects the tables directly with JdbcTemplate. Request
 * bodies come from JSON templates on the classpath, re-dated to run from NOW. code() creates one
 * contract per type on first use and caches it in a static map; for RLH_FEEDER it first posts
 * vehicle T32. Tests that need an active contract flip the status with a direct SQL update and
 * restore PENDING_OPERATIONS_APPROVAL in a finally block, so the shared contracts stay pending for
 * the other tests.
 */
package com.dortavik.compass.vendorcontract;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.dortavik.vms.enums.ExpenseType;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ClassPathResource;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * RLH feeder, BP and RP contracts through the real controllers, against MariaDB and the stand-in
 * hosts that stubs/start runs. Request bodies: src/test/resources/contracts/<expense type>.json.
 */
class RlhBpRpContractTest extends ServiceTest {

  /**
   * Used to build the filter request; filterPagesAcrossExpenseTypes expects exactly these three
   * types and no more.
   */
  private static final List<String> TYPES = Arrays.asList("RLH_FEEDER", "BP", "RP");
  private static final Map<String, String> CODES = new HashMap<>();
  /**
   * One ObjectMapper reads the templates and responses and writes the type and code lists into the
   * filter body.
   */
  private static final ObjectMapper MAPPER = new ObjectMapper();

  /**
   * Lets tests read vendor_contract and entity_action_ledger and change a status without going
   * through the service.
   */
  @Autowired private JdbcTemplate jdbc;

  // ---- create ----

  @ParameterizedTest
  @ValueSource(strings = {"RLH_FEEDER", "BP", "RP"})
  void createStoresTheContractAndItsCreatedLedgerRow(String type) throws Exception {
    // The whole-string match on ".*-\d{3}" needs exactly three digits after the last hyphen, so a
    // code ending "-007" passes and one ending "-0007" fails.
    String code = code(type);
    assertThat(code).startsWith("CON-" + ExpenseType.valueOf(type).getCode() + "-V-A10001-").matches(".*-\\d{3}");
    // The status is checked as the stored enum name.
    assertThat(jdbc.queryForMap("SELECT expense_type, status FROM vendor_contract WHERE code = ?", code))
        .containsEntry("expense_type", type).containsEntry("status", "PENDING_OPERATIONS_APPROVAL");
    // containsExactly requires a single ledger row for the code, under the entity type
    // VENDOR_CONTRACT_ plus the type name.
    assertThat(jdbc.queryForList("SELECT to_state_code FROM entity_action_ledger WHERE entity_code = ? AND entity_type = ?",
        String.class, code, "VENDOR_CONTRACT_" + type)).containsExactly("CREATED");
  }

  @Test
  void rlhCreateMailsTheApprovers() throws Exception {
    String code = code("RLH_FEEDER");
    // The approvers are read straight from the users endpoint on HOSTS through REST, not through
    // the application's client; texts keeps the email of each element.
    List<String> approvers = texts(REST.getForObject(HOSTS
        + "/users/approvers?contractStatus=PENDING_OPERATIONS_APPROVAL&expenseType=RLH_FEEDER", JsonNode.class), "email");
    assertThat(approvers).isNotEmpty();
    // Here awaitMail is given the bare code rather than the code wrapped in > and <.
    assertThat((List<String>) awaitMail(code, "").get("to")).containsExactlyInAnyOrderElementsOf(approvers);
  }

  @ParameterizedTest
  @ValueSource(strings = {"RLH_FEEDER", "BP", "RP"})
  void creationNeedsTheMakerRole(String type) throws Exception {
    String count = "SELECT COUNT(*) FROM vendor_contract WHERE expense_type = '" + type + "'";
    // Counting before and after the forbidden call shows that nothing was stored, even if earlier
    // tests already added contracts of this type.
    Integer before = jdbc.queryForObject(count, Integer.class);
    create(type, "viewer@local.test").andExpect(status().isForbidden());
    assertThat(jdbc.queryForObject(count, Integer.class)).isEqualTo(before);
  }

  @Test
  void sectionsARequestMayLeaveOutAreNotNeeded() throws Exception {
    // Creating the cached RLH contract first also posts vehicle T32, which must exist before the
    // RLH body below is sent.
    code("RLH_FEEDER");
    ObjectNode bp = request("BP");
    // BP loses its whole delivery commercial and its pickup exceptional commercials and gets a
    // blank slab applicability; RP loses its exceptional commercials; the first RLH route loses
    // its FSC commercial.
    bp.remove("deliveryCommercial");
    ObjectNode pickup = (ObjectNode) bp.get("pickupCommercial");
    pickup.remove("exceptionalCommercialDTOS");
    ((ObjectNode) pickup.get("baseCharge")).put("slabApplicability", "");
    ObjectNode rp = request("RP");
    ((ObjectNode) rp.get("commercial")).remove("exceptionalCommercialDTOS");
    ObjectNode rlh = request("RLH_FEEDER");
    ((ObjectNode) rlh.at("/commercialDTO/routeCommercialDTOs/0")).remove("fscCommercialDTO");
    for (ObjectNode body : Arrays.asList(bp, rp, rlh)) {
      String type = body.get("expenseType").asText();
      // Sent as the admin through send(), so these contracts are not cached; each must be created
      // with 200 and then viewed without error.
      String code = response(send(body, ADMIN).andExpect(status().isOk())).asText();
      call(get("/contract/view/{code}/", code).header("expense", type));
    }
  }

  // ---- views ----

  @ParameterizedTest
  @ValueSource(strings = {"RLH_FEEDER", "BP", "RP"})
  void viewShowsTheContract(String type) throws Exception {
    String code = code(type);
    JsonNode view = response(call(get("/contract/view/{code}/", code).header("expense", type)));
    assertThat(view.path("code").asText()).isEqualTo(code);
    assertThat(view.path("expenseType").asText()).isEqualTo(type);
    // findValue searches the whole tree for the first vendorCode field, because it sits in a
    // different section for each type.
    assertThat(view.findValue("vendorCode").asText()).isEqualTo("V-A10001");
  }

  @Test
  void rlhActiveShowsTheContractOnlyWhenActive() throws Exception {
    String code = code("RLH_FEEDER");
    // While pending, the contract must not be the one returned as active; the answer may be
    // another contract's code or empty.
    assertThat(activeRlhCode()).isNotEqualTo(code);
    setStatus(code, "ACTIVE");
    try {
      assertThat(activeRlhCode()).isEqualTo(code);
    } finally {
      setStatus(code, "PENDING_OPERATIONS_APPROVAL");
    }
  }

  @ParameterizedTest
  @ValueSource(strings = {"RLH_FEEDER", "BP", "RP"})
  void viewLatestGivesTheActiveContractAmongTheCodes(String type) throws Exception {
    String code = code(type);
    setStatus(code, "ACTIVE");
    try {
      // A nonexistent code is passed alongside, so the endpoint must pick the active contract out
      // of the list; this endpoint reads the type from an expenseType header, not expense.
      JsonNode latest = response(call(get("/contract/view/latest").param("contractCodes", code, "CON-NONE-001")
          .header("expenseType", type)));
      assertThat(latest.path("code").asText()).isEqualTo(code);
    } finally {
      setStatus(code, "PENDING_OPERATIONS_APPROVAL");
    }
  }

  // ---- filter and search ----

  @Test
  void filterPagesAcrossExpenseTypes() throws Exception {
    List<String> codes = new ArrayList<>();
    for (String type : TYPES) {
      codes.add(code(type));
    }
    // The filter is narrowed to these three types and their cached codes, so totalCount is 3
    // whatever other contracts exist.
    String body = "{\"expenseTypes\":" + MAPPER.writeValueAsString(TYPES) + ",\"contractCodes\":" + MAPPER.writeValueAsString(codes) + "}";
    Set<String> seen = new HashSet<>();
    // Pages are 1-based; with size 1, pages 1 to 3 must each return one contract, and the set of
    // all three must equal the codes, so no page repeats one or skips one.
    for (int page = 1; page <= 3; page++) {
      JsonNode result = json(call(post("/contract/filter").param("page", "" + page).param("size", "1")
          .contentType(MediaType.APPLICATION_JSON).content(body)));
      assertThat(result.path("totalCount").asLong()).isEqualTo(3);
      assertThat(result.path("data")).hasSize(1);
      seen.add(result.path("data").get(0).path("contractCode").asText());
    }
    assertThat(seen).containsExactlyInAnyOrderElementsOf(codes);
  }

  @Test
  void searchFindsCodesByPattern() throws Exception {
    List<String> codes = Arrays.asList(code("RLH_FEEDER"), code("BP"), code("RP"));
    // Searching by the vendor code returns a plain array of codes, read with a null field.
    JsonNode found = response(call(get("/contract/search").param("pattern", "V-A10001")));
    assertThat(texts(found, null)).containsAll(codes);
  }

  // ---- helpers ----

  /** One contract of the type per test run, created by the admin (who holds every MAKER role). */
  private String code(String type) throws Exception {
    if (!CODES.containsKey(type)) {
      if (type.equals("RLH_FEEDER")) {
        // Vehicle T32 is registered before the first RLH feeder contract is created.
        call(post("/rlh/vehicle").contentType(MediaType.APPLICATION_JSON)
            .content("{\"vehicleId\":\"T32\",\"name\":\"Truck 32 ft\",\"weightCapacity\":9000,\"volumeCapacity\":50}"));
      }
      // The create response's response field holds the new code as text.
      CODES.put(type, response(create(type, "admin@local.test").andExpect(status().isOk())).asText());
    }
    return CODES.get(type);
  }

  private ResultActions create(String type, String user) throws Exception {
    return send(request(type), user);
  }

  /** The request body of src/test/resources/contracts/<type>.json, running from now. */
  private static ObjectNode request(String type) throws Exception {
    // The cast assumes each template's root is a JSON object.
    ObjectNode body = (ObjectNode) MAPPER.readTree(new ClassPathResource("contracts/" + type + ".json").getInputStream());
    // 300 days at 86,400,000 ms per day, so the expiry is NOW + 25,920,000,000.
    return body.put("effectiveDate", NOW).put("expiryDate", NOW + 300 * 86_400_000L);
  }

  private ResultActions send(ObjectNode body, String user) throws Exception {
    String type = body.get("expenseType").asText();
    // RLH_FEEDER posts to /contract/rlh; BP and RP post to /contract/bp/create and
    // /contract/rp/create.
    String path = type.equals("RLH_FEEDER") ? "/contract/rlh" : "/contract/" + type.toLowerCase() + "/create";
    return mvc.perform(post(path).header("Authorization", bearer(user)).header("expense", type)
        .contentType(MediaType.APPLICATION_JSON).content(body.toString()));
  }

  /** As the admin; expects 200. */
  private ResultActions call(MockHttpServletRequestBuilder request) throws Exception {
    // Adds the admin bearer token and fails the test on any status other than 200.
    return mvc.perform(request.header("Authorization", bearer(ADMIN))).andExpect(status().isOk());
  }


  private static JsonNode json(ResultActions result) throws Exception {
    return MAPPER.readTree(result.andReturn().getResponse().getContentAsString());
  }

  private static JsonNode response(ResultActions result) throws Exception {
    // path() yields a missing node instead of null when the field is absent, so callers' asText()
    // returns an empty string.
    return json(result).path("response");
  }

  /**
   * Takes each element's text, or the text of the named field when field is non-null; a non-array
   * node yields an empty list.
   */
  private static List<String> texts(JsonNode array, String field) {
    List<String> texts = new ArrayList<>();
    array.forEach(node -> texts.add(field == null ? node.asText() : node.path(field).asText()));
    return texts;
  }

  private String activeRlhCode() throws Exception {
    // Asks for vendor V-A10001's active RLH contract at NOW; with no code field, path() gives an
    // empty string.
    return response(call(get("/contract/rlh/V-A10001/active").param("timestamp", "" + NOW))).path("code").asText();
  }

  /** Stands in for the approvals, which this class does not cover. */
  private void setStatus(String code, String status) {
    // A direct SQL update writes no ledger row, unlike the approval endpoints.
    jdbc.update("UPDATE vendor_contract SET status = ? WHERE code = ?", status, code);
  }

}
