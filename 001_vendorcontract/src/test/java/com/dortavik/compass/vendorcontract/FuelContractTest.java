/*
 * Drives FUEL contracts through the contract endpoints: creation from a JSON body, view, approval
 * and rejection, activity logs, expiry edits, remarks linked at creation, and pump-type look-ups.
 * Requests go through as(), which adds the caller's bearer token, an "expense: FUEL" header and a
 * JSON content type. Mails are checked with awaitMail by contract code and a subject fragment.
 * Each test uses its own site code, so contracts from different tests stay apart in the code
 * prefix and in searches.
 */
package com.dortavik.compass.vendorcontract;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasItem;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * A fuel contract from creation through approval or rejection, with its look-ups, ledger and
 * mails (fuel takes the default mail template).
 */
class FuelContractTest extends ServiceTest {


  /**
   * Builds the create body by concatenation, with dates as epoch millis. The vendor is fixed at
   * V-B20001 and only the site varies, which lets a test pass a site of another vendor and get a
   * refusal. There is one discount slab (0 to 1000, value 1), one loyalty slab with value 0.5, and
   * no cashback slabs.
   */
  static String fuelContract(String site, long effectiveDate, long expiryDate) {
    return "{\"expenseType\":\"FUEL\",\"effectiveDate\":" + effectiveDate + ",\"expiryDate\":"
        + expiryDate + ",\"vendorCode\":\"V-B20001\",\"pumpType\":{\"name\":\"COCO\"},"
        + "\"siteCode\":\"" + site + "\",\"ouDetails\":[{\"lineOfBusiness\":\"ZOOM\","
        + "\"ouCode\":\"BLR01\"}],\"billingCycle\":\"MONTHLY\",\"creditPeriod\":30,"
        + "\"discountBasis\":\"PERCENTAGE\",\"discountSlabs\":[{\"from\":0,\"to\":1000,\"value\":1}],"
        + "\"loyaltyPointsBasis\":\"RS_PER_LT\",\"loyaltyPointsSlabs\":[{\"from\":0,\"to\":1000,"
        + "\"value\":0.5}],\"cashbackSlabs\":[]}";
  }

  /**
   * Static, so it takes the test instance for its mvc. It creates as ADMIN with expiry 365 days
   * after now and returns the new contract code read from $.response.
   */
  static String createFuelContract(ServiceTest test, String site) throws Exception {
    long now = System.currentTimeMillis();
    return JsonPath.read(test.mvc.perform(as(ADMIN, post("/contract/fuel/create"))
            .content(fuelContract(site, now, now + 365 * DAY)))
        .andExpect(status().isOk()).andReturn().getResponse().getContentAsString(), "$.response");
  }

  static MockHttpServletRequestBuilder as(String user, MockHttpServletRequestBuilder request) {
    return request.header("Authorization", bearer(user)).header("expense", "FUEL")
        .contentType(MediaType.APPLICATION_JSON);
  }

  @Test
  void createdContractIsViewedAndApprovedUntilActive() throws Exception {
    // The code is "CON-FL-", then the site code, then a suffix.
    String code = createFuelContract(this, "V-B20001-S-0001");
    assertThat(code).startsWith("CON-FL-V-B20001-S-0001-");
    mvc.perform(as(ADMIN, get("/contract/view/" + code + "/")))
        .andExpect(jsonPath("$.response.status").value("PENDING_EXPENSE_OWNER_APPROVAL"))
        .andExpect(jsonPath("$.response.pumpType.name").value("COCO"))
        .andExpect(jsonPath("$.response.discountSlabs[0].value").value(1));
    assertThat(awaitMail(code, "Pending Approval").get("to").toString())
        .contains("approver@local.test");
    // The viewer gets 403 on both approve and reject. The state does not move, since the next
    // ADMIN approve still starts from Pending Expense Owner Approval.
    mvc.perform(as("viewer@local.test", post("/contract/approve/" + code)).content("[]"))
        .andExpect(status().isForbidden());
    mvc.perform(as("viewer@local.test", post("/contract/reject/" + code)).content("No"))
        .andExpect(status().isForbidden());

    // An empty document list is enough for fuel. Two approvals take the contract through finance
    // to APPROVED, and ACTIVE follows because the effective date is now.
    mvc.perform(as(ADMIN, post("/contract/approve/" + code)).content("[]"))
        .andExpect(status().isOk());
    mvc.perform(as(ADMIN, post("/contract/approve/" + code)).content("[]"))
        .andExpect(status().isOk());
    mvc.perform(as(ADMIN, get("/contract/view/" + code + "/")))
        .andExpect(jsonPath("$.response.status").value("ACTIVE"));
    // Four log entries in order; entry 1 is the move out of the expense-owner step, shown by its
    // display name.
    mvc.perform(as(ADMIN, get("/contract/activity-logs").param("contract-code", code)))
        .andExpect(jsonPath("$.response[*].toStateCode").value(contains("CREATED",
            "PENDING_FINANCE_APPROVAL", "APPROVED", "ACTIVE")))
        .andExpect(jsonPath("$.response[1].fromStateName").value("Pending Expense Owner Approval"));
    // The activation mail goes to the creator alone.
    assertThat(awaitMail(code, "Contract Activated").get("to").toString())
        .isEqualTo("[admin@local.test]");

    // Only a window of one day either side of the sent expiry is checked, not equality with the
    // millis sent.
    long expiry = System.currentTimeMillis() + 100 * DAY;
    mvc.perform(as(ADMIN, put("/contract/edit/" + code)).content("{\"expiryDate\":" + expiry + "}"))
        .andExpect(status().isOk());
    long stored = JsonPath.<Number>read(mvc.perform(as(ADMIN, get("/contract/view/" + code + "/")))
        .andReturn().getResponse().getContentAsString(), "$.response.expiryDate").longValue();
    assertThat(stored).isBetween(expiry - DAY, expiry + DAY);
  }

  @Test
  void rejectedContractKeepsTheReasonAndRefusesFurtherActions() throws Exception {
    String code = createFuelContract(this, "V-B20001-S-0002");
    // The reject body is the raw reason text, stored as the remarks of the REJECTED log entry at
    // index 1.
    mvc.perform(as(ADMIN, post("/contract/reject/" + code)).content("Rates are wrong"))
        .andExpect(status().isOk());
    mvc.perform(as(ADMIN, get("/contract/activity-logs").param("contract-code", code)))
        .andExpect(jsonPath("$.response[1].toStateCode").value("REJECTED"))
        .andExpect(jsonPath("$.response[1].remarks").value("Rates are wrong"));
    // For fuel, the rejection mail names the stage by its display name, not its status code.
    assertThat(awaitMail(code, "Contract Rejected").get("body").toString()).contains("Rejected By: admin@local.test", "Rejection Reason: Rates are wrong",
            "rejected at Pending Expense Owner Approval");

    // After rejection, approve is refused as an invalid action, and edit is refused because the
    // contract is neither active nor approved.
    assertThat(refusal(as(ADMIN, post("/contract/approve/" + code)).content("[]")))
        .isEqualTo("Invalid Action/Contract combination");
    assertThat(refusal(as(ADMIN, put("/contract/edit/" + code)).content(
            "{\"expiryDate\":" + (System.currentTimeMillis() + 30 * DAY) + "}")))
        .isEqualTo("Cannot edit a non active/approved contract");
    mvc.perform(as(ADMIN, get("/contract/view/" + code + "/")))
        .andExpect(jsonPath("$.response.status").value("REJECTED"));
  }

  @Test
  void remarksWrittenBeforeCreationJoinTheContract() throws Exception {
    // A remark is created against the placeholder identifier "draft" before any contract exists.
    // Its id then goes into the create body, and listing remarks by the new contract code returns
    // it.
    Number remarkId = JsonPath.read(mvc.perform(multipart("/remarks/create")
            .param("entityName", "VENDOR_CONTRACT_FUEL").param("entityIdentifier", "draft")
            .param("remark", "site visited").header("Authorization", bearer(ADMIN)))
        .andReturn().getResponse().getContentAsString(), "$.response.id");
    long now = System.currentTimeMillis();
    // replaceFirst puts the remarks field right after the opening brace; the brace is escaped
    // because the first argument is a regex.
    String code = JsonPath.read(mvc.perform(as(ADMIN, post("/contract/fuel/create")).content(
            fuelContract("V-B20001-S-0002", now, now + DAY)
                .replaceFirst("\\{", "{\"remarks\":[{\"id\":" + remarkId + "}],")))
        .andReturn().getResponse().getContentAsString(), "$.response");
    mvc.perform(as(ADMIN, get("/remarks/" + code)))
        .andExpect(jsonPath("$.response[0].id").value(remarkId))
        .andExpect(jsonPath("$.response[0].remark").value("site visited"));
  }

  @Test
  void refusedContractStoresNothing() throws Exception {
    long now = System.currentTimeMillis();
    // Site V-A10001-S-0009 with vendor V-B20001 is refused, and the search by that site then finds
    // nothing stored.
    assertThat(refusal(as(ADMIN, post("/contract/fuel/create"))
            .content(fuelContract("V-A10001-S-0009", now, now + DAY))))
        .isEqualTo("Invalid site code combination.");
    mvc.perform(as(ADMIN, get("/contract/search").param("pattern", "V-A10001-S-0009")))
        .andExpect(jsonPath("$.response").isEmpty());
  }

  @Test
  void pumpTypesAndTheirDefaultSlabs() throws Exception {
    mvc.perform(as(ADMIN, get("/contract/fuel/pump_types")))
        .andExpect(jsonPath("$.response[*].name").value(hasItem("COCO")));
    // The pump type name is sent as the request parameter pumpTypeDTO. For COCO the defaults are
    // RS_PER_LT, two loyalty slabs and a first cashback value of 1.0.
    mvc.perform(as(ADMIN, post("/contract/fuel/default_slabs")).param("pumpTypeDTO", "COCO"))
        .andExpect(jsonPath("$.response.loyaltyPointsBasis").value("RS_PER_LT"))
        .andExpect(jsonPath("$.response.loyaltyPointsSlabs.length()").value(2))
        .andExpect(jsonPath("$.response.cashbackSlabs[0].value").value(1.0));
    mvc.perform(as(NOROLES, get("/contract/fuel/pump_types"))).andExpect(status().isForbidden());
  }
}
