/*
 * Runs OFFICE_RENT contracts through their approval chain via MockMvc, every request sent as ADMIN
 * with an OFFICE_RENT expense header. rent() creates a contract from a template body with an
 * uploaded lease and an optional replaced code. approve() moves it forward, attaching a new signed
 * PDF at each step. view, logs, edit and download wrap single endpoints. Expiry dates are compared
 * after CommonUtils.convertTimeForContract(..., false), not as raw millis.
 */
package com.dortavik.compass.vendorcontract;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasItem;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.dortavik.compass.vendorcontract.utils.CommonUtils;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.jayway.jsonpath.JsonPath;
import java.util.Base64;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Rent (OFFICE_RENT) contracts along their approval chain POA → PFA → PLA → PSCU → PCV →
 * APPROVED (ACTIVE from the effective date): approval with documents and mails, the contract a
 * replacement expires, rejection, expiry edits, activity logs and watermarked downloads.
 */
class RentApprovalTest extends ServiceTest {

  private static MockHttpServletRequestBuilder as(MockHttpServletRequestBuilder request) {
    return request.header("Authorization", bearer(ADMIN)).header("expense", "OFFICE_RENT")
        .contentType(MediaType.APPLICATION_JSON);
  }

  /** A new contract from contracts/rent.json effective that day, replacing the given one if any. */
  private String rent(long effective, String replaced) throws Exception {
    // The body helper is given placeholder and value pairs: $HASH gets the hash of an uploaded
    // docx, $NOW the effective millis, and so on. The last pair swaps "\"ouCode\"" for itself,
    // with "\"replaceContractCode\":\"<code>\"," in front when a contract is replaced, so the
    // field lands just before the ouCode key. With null it stays unchanged.
    return create("rent", "OFFICE_RENT", body("rent", "$HASH",
        upload("lease.docx", DocumentTest.docx()), "$DOC", "lease.docx", "$LINE", "7 Brigade Road",
        "$NOW", String.valueOf(effective), "\"ouCode\"",
        (replaced == null ? "" : "\"replaceContractCode\":\"" + replaced + "\",") + "\"ouCode\""));
  }

  /**
   * Sends one document, the given hash named signed.pdf, as the approval body and expects 200.
   */
  private ResultActions approveWith(String code, String pdfHash) throws Exception {
    return mvc.perform(as(post("/contract/approve/" + code))
        .content("[{\"fileHash\":\"" + pdfHash + "\",\"originalFileName\":\"signed.pdf\"}]"))
        .andExpect(status().isOk());
  }

  /** Approves that many steps, each with a new PDF attached (rent needs them into PLA and PCV). */
  private void approve(String code, int steps) throws Exception {
    for (int i = 0; i < steps; i++) {
      // Each step uploads a fresh PDF, so every approval attaches a distinct hash.
      approveWith(code, upload("signed.pdf", DocumentTest.pdf()));
    }
  }

  private ResultActions view(String code) throws Exception {
    return mvc.perform(as(get("/contract/view/" + code + "/"))).andExpect(status().isOk());
  }

  private ResultActions logs(String code) throws Exception {
    return mvc.perform(as(get("/contract/activity-logs").param("contract-code", code)));
  }

  private MockHttpServletRequestBuilder edit(String code, long expiry) {
    return as(put("/contract/edit/" + code)).content("{\"expiryDate\":" + expiry + "}");
  }

  /**
   * Decodes the Base64 string in $.response back to the stored bytes.
   */
  private byte[] download(String hash) throws Exception {
    return Base64.getDecoder().decode(JsonPath.<String>read(mvc.perform(
        as(get("/contract/download").param("file-hash", hash))).andExpect(status().isOk())
        .andReturn().getResponse().getContentAsString(), "$.response"));
  }

  // approve

  @Test
  void approvedStepByStepBecomesActiveMailingTheNextApproversThenTheCreator() throws Exception {
    String code = rent(NOW, null);
    // The first approve needs no body: POA to PFA. It mails the approver a subject naming the next
    // status and a body naming the vendor.
    mvc.perform(as(post("/contract/approve/" + code))).andExpect(status().isOk());
    Map<String, Object> pending = awaitMail(code, "pending approval - PENDING_FINANCE_APPROVAL");
    assertThat(pending.get("to").toString()).contains("approver@local.test");
    assertThat(pending.get("body").toString()).contains("V-A10001");
    // A second approve without a document is refused, naming PENDING_LEGAL_APPROVAL, and the
    // status stays PFA. Four more approvals then go PFA, PLA, PSCU, PCV, APPROVED, and ACTIVE
    // follows because the effective date is NOW.
    assertThat(refusal(as(post("/contract/approve/" + code))))
        .isEqualTo("Please upload supporting document for status: PENDING_LEGAL_APPROVAL");
    view(code).andExpect(jsonPath("$.response.status").value("PENDING_FINANCE_APPROVAL"));
    approve(code, 4);
    view(code).andExpect(jsonPath("$.response.status").value("ACTIVE"));
    assertThat(awaitMail(code, "Rent Contract activated").get("to").toString())
        .isEqualTo("[admin@local.test]");
  }

  @Test
  void activatingAReplacementExpiresTheContractItReplacesFromTheDayBefore() throws Exception {
    // The old contract starts ten days back and reaches ACTIVE after five approvals. Its
    // replacement lists it as overlapping.
    String old = rent(NOW - 10 * DAY, null);
    approve(old, 5);
    String replacement = rent(NOW, old);
    view(replacement).andExpect(jsonPath(
        "$.response.overlappingContract.overlappingContractDTOList[*].contractCode", hasItem(old)));
    approve(replacement, 5);
    view(replacement).andExpect(jsonPath("$.response.status").value("ACTIVE"));
    // Activating the replacement expires the old contract with expiry NOW - DAY. Its logs then
    // hold CREATED through ACTIVE at 0 to 6 and EXPIRED at 7, written by the system user.
    view(old).andExpect(jsonPath("$.response.status").value("EXPIRED"))
        .andExpect(jsonPath("$.response.expiryDate")
            .value(CommonUtils.convertTimeForContract(NOW - DAY, false)));
    logs(old).andExpect(jsonPath("$.response[7].toStateCode").value("EXPIRED"))
        .andExpect(jsonPath("$.response[7].createdBy").value("system@contracts.example"));
  }

  // reject

  @Test
  void rejectionKeepsTheReasonAndMailsTheCreatorWhoWhyAndAtWhichStage() throws Exception {
    String code = rent(NOW, null);
    // One approval, then reject, gives the logs CREATED, PFA and REJECTED, so the reason sits at
    // index 2.
    approve(code, 1);
    mvc.perform(as(post("/contract/reject/" + code)).content("Rent above market"))
        .andExpect(status().isOk());
    view(code).andExpect(jsonPath("$.response.status").value("REJECTED"));
    logs(code).andExpect(jsonPath("$.response[2].toStateCode").value("REJECTED"))
        .andExpect(jsonPath("$.response[2].remarks").value("Rent above market"));
    Map<String, Object> mail = awaitMail(code, "Rent Contract rejected");
    assertThat(mail.get("to").toString()).isEqualTo("[admin@local.test]");
    // The rent mail names the stage by status code, unlike the fuel mail's display name.
    assertThat(mail.get("body").toString()).contains(
        "rejected at PENDING_FINANCE_APPROVAL by admin@local.test", "Reason: Rent above market");
  }

  // edit

  @Test
  void activeContractsExpiryIsEditedUnlessAnotherContractWouldOverlap() throws Exception {
    String code = rent(NOW, null);
    approve(code, 5);
    // The active contract's expiry moves to NOW + 100 days.
    mvc.perform(edit(code, NOW + 100 * DAY)).andExpect(status().isOk());
    view(code).andExpect(jsonPath("$.response.expiryDate")
        .value(CommonUtils.convertTimeForContract(NOW + 100 * DAY, false)));
    // The next contract starts at NOW + 200 days and replaces this one. After five approvals it
    // stays APPROVED, because its effective date is still ahead.
    String next = rent(NOW + 200 * DAY, code);
    approve(next, 5);
    view(next).andExpect(jsonPath("$.response.status").value("APPROVED"));
    // An expiry of NOW + 250 days would run past the next contract's start, so the edit is refused
    // with its code and the stored expiry keeps NOW + 100.
    assertThat(refusal(edit(code, NOW + 250 * DAY)))
        .isEqualTo("Cannot edit contract. Overlapping contract present " + next);
    view(code).andExpect(jsonPath("$.response.expiryDate")
        .value(CommonUtils.convertTimeForContract(NOW + 100 * DAY, false)));
  }

  // activity logs

  @Test
  void activityLogsListEveryMoveInOrderWithStateNames() throws Exception {
    String code = rent(NOW, null);
    approve(code, 5);
    // Seven entries. Index 4 leaves Pending Signed Contract Upload, and index 6 is the automatic
    // move to Active by the system user.
    logs(code).andExpect(jsonPath("$.response[*].toStateCode").value(contains("CREATED",
            "PENDING_FINANCE_APPROVAL", "PENDING_LEGAL_APPROVAL", "PENDING_SIGNED_CONTRACT_UPLOAD",
            "PENDING_CONTRACT_VERIFICATION", "APPROVED", "ACTIVE")))
        .andExpect(jsonPath("$.response[4].fromStateName").value("Pending Signed Contract Upload"))
        .andExpect(jsonPath("$.response[6].toStateName").value("Active"))
        .andExpect(jsonPath("$.response[6].createdBy").value("system@contracts.example"));
  }

  // documents

  @Test
  void pdfDownloadsWatermarkedOnlyWhileTheContractIsInAWatermarkedStatus() throws Exception {
    String code = rent(NOW, null);
    approve(code, 1);
    byte[] pdf = DocumentTest.pdf();
    String hash = upload("filled.pdf", pdf);
    // After one approval the contract is in PFA. Approving with this PDF moves it to PLA, where
    // the download comes back changed, with "DO NOT SIGN." on page 1.
    approveWith(code, hash);
    byte[] marked = download(hash);
    assertThat(marked).isNotEqualTo(pdf);
    assertThat(PdfTextExtractor.getTextFromPage(new PdfReader(marked), 1)).contains("DO NOT SIGN.");
    // One more approval moves to PSCU, and the same hash now downloads the original bytes
    // unchanged.
    approve(code, 1);
    assertThat(download(hash)).isEqualTo(pdf);
  }
}
