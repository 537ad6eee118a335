/*
 * Exercises creation, reading and refusal of office-rent, FAUJI, housekeeping and security
 * contracts through MockMvc requests, then checks the database, the ledger and the outgoing mail.
 * The shared static map holds one contract code per expense type. contract() creates that contract
 * on first demand, so any test may run first and later tests reuse the same contract. The contract
 * stays in PENDING_OPERATIONS_APPROVAL because nothing here approves it. assertCreated ties
 * together the code pattern, the stored status, a single CREATED ledger row and a mail sent to
 * exactly the approvers the user-management client reports.
 */
package com.dortavik.compass.vendorcontract;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasItems;
import static org.hamcrest.Matchers.not;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.http.HttpHeaders.AUTHORIZATION;
import static org.springframework.http.MediaType.APPLICATION_JSON;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.dortavik.compass.vendorcontract.client.IUserManagementClient;
import com.dortavik.compass.vendorcontract.entity.mysql.DocumentMetaData;
import com.dortavik.compass.vendorcontract.repository.mysql.DocumentMetaDataRepository;
import com.dortavik.compass.vendorcontract.repository.mysql.VendorContractRepository;
import com.dortavik.compass.vendorcontract.utils.CommonUtils;
import com.dortavik.compass.vendorcontractapi.enums.ContractDocumentStatus;
import com.dortavik.compass.vendorcontractapi.enums.VendorContractStatus;
import com.dortavik.finance.repository.mysql.EntityActionLedgerRepository;
import com.dortavik.vms.dtos.UserDTO;
import com.dortavik.vms.enums.ExpenseType;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.web.util.NestedServletException;

/** Rent (OFFICE_RENT), FAUJI and manpower (HOUSEKEEPING, SECURITY) contracts through the real
 * controllers, against MariaDB and the stand-in hosts that stubs/start runs. */
class RentFaujiManpowerContractTest extends ServiceTest {

  /**
   * Expiry used by the overlap request: NOW plus 300 days, built from the inherited DAY unit.
   */
  private static final long EXP = NOW + 300L * DAY;
  /** One contract per expense type, created by the first test that needs it. */
  private static final Map<String, String> CODES = new HashMap<>();

  @Autowired private VendorContractRepository contracts;
  @Autowired private EntityActionLedgerRepository ledger;
  @Autowired private DocumentMetaDataRepository documents;
  @Autowired private IUserManagementClient userManagement;
  /**
   * Used only for a JPQL count of rent profiles by address line in the refusal test.
   */
  @PersistenceContext private EntityManager entityManager;

  // create: a new code, the stored contract, its CREATED ledger row, the mail to the approvers

  @Test
  void rentCreate() throws Exception {
    // Rent codes carry the OU code BLR01 followed by two numeric groups of at least three digits
    // each.
    assertCreated("OFFICE_RENT", "CON-OR-BLR01-\\d{3,}-\\d{3,}");
  }

  @Test
  void faujiCreate() throws Exception {
    // FAUJI codes carry the vendor code V-A10001 and one sequence of at least three digits.
    assertCreated("FAUJI", "CON-FJ-V-A10001-\\d{3,}");
  }

  @Test
  void faujiCreationNeedsTheMakerRole() throws Exception {
    // The viewer user lacks the maker role, so the request is rejected with 403; this goes
    // straight to MockMvc and never touches the cached codes.
    mvc.perform(post("/contract/fauji/create").header(AUTHORIZATION, bearer("viewer@local.test"))
        .header("expense", "FAUJI").contentType(APPLICATION_JSON).content(body("fauji")))
        .andExpect(status().isForbidden());
  }

  @Test
  void manpowerCreate() throws Exception {
    // Both manpower types go through the same manpower create path in contract(), told apart only
    // by the expense header and the $TYPE and $CHARGE placeholders.
    assertCreated("HOUSEKEEPING", "CON-HK-V-A10001-\\d{3,}");
    assertCreated("SECURITY", "CON-SC-V-A10001-\\d{3,}");
  }

  // reads

  @Test
  void viewEachType() throws Exception {
    // view() already checks code, expense type and pending status; these expectations add the
    // sections specific to a rent contract.
    view("OFFICE_RENT")
        .andExpect(jsonPath("$.response.selectedDocument.status").value("SELECTED"))
        .andExpect(jsonPath("$.response.rentContractProfileDTO.addressDTO.city").value("Bengaluru"))
        .andExpect(jsonPath("$.response.vendorMonthlyRentals[0].vendorName").value("Allround Services"))
        .andExpect(jsonPath("$.response.additionalPayments[0].depositType").value("RENTAL"));
    view("FAUJI")
        .andExpect(jsonPath("$.response.faujiContractProfile.parentCode").value("V-P10000"))
        .andExpect(jsonPath("$.response.faujiCommercials[0].faujiAdditionalPayments[0].chargeType")
            .value("FOOD"));
    // Housekeeping and security share one response shape, so the same two assertions run for each.
    for (String type : Arrays.asList("HOUSEKEEPING", "SECURITY")) {
      view(type).andExpect(jsonPath("$.response.manpowerCommercials[0].ouType").value("BRANCH"))
          .andExpect(jsonPath("$.response.manpowerContractProfile.vendorName")
              .value("Allround Services"));
    }
  }

  @Test
  void rentProfile() throws Exception {
    // Fetches the profile of the cached rent contract by its code and checks the OU code, the OU
    // name and the state display name of the address.
    mvc.perform(get("/contract/rent/profile").param("contract-code", contract("OFFICE_RENT"))
        .header(AUTHORIZATION, bearer(ADMIN)))
        .andExpect(status().isOk())
        .andExpect(jsonPath("$.response.ouCode").value("BLR01"))
        .andExpect(jsonPath("$.response.ouName").value("Bengaluru Hub"))
        .andExpect(jsonPath("$.response.addressDTO.stateDisplayName").value("Karnataka"));
  }

  @Test
  void faujiActiveVendorsAnswers() throws Exception {
    // Only the array shape is checked; an empty list also passes.
    mvc.perform(get("/contract/fauji/vendor/active").header(AUTHORIZATION, bearer(ADMIN)))
        .andExpect(status().isOk())
        .andExpect(jsonPath("$.response").isArray());
  }

  @Test
  void rentChargeTypes() throws Exception {
    // Charge types are chosen by the expense header; only these two members are required, and
    // others may also be present.
    mvc.perform(get("/contract/chargeType").header(AUTHORIZATION, bearer(ADMIN))
        .header("expense", "OFFICE_RENT"))
        .andExpect(status().isOk())
        .andExpect(jsonPath("$.response", hasItems("Maintenance", "Electricity")));
  }

  @Test
  void rentOverlapListsNoPendingContract() throws Exception {
    // Makes sure the pending rent contract exists before the overlap query, so its absence from
    // the list means something.
    String code = contract("OFFICE_RENT");
    // The window runs from NOW to EXP at reference BLR01, the same site as the cached rent
    // contract; not(hasItem) also passes on an empty list.
    mvc.perform(post("/contract/overlap").header(AUTHORIZATION, bearer(ADMIN))
        .header("expense", "OFFICE_RENT").contentType(APPLICATION_JSON)
        .content("{\"effectiveDate\":" + NOW + ",\"expiryDate\":" + EXP
            + ",\"reference\":\"BLR01\",\"expenseType\":\"OFFICE_RENT\"}"))
        .andExpect(status().isOk())
        .andExpect(jsonPath("$.response.overlappingContractDTOList").isArray())
        .andExpect(jsonPath("$.response.overlappingContractDTOList[*].contractCode",
            not(hasItem(code))));
  }

  // refusal

  @Test
  void rentRefusesPdfSelectedDocumentAndStoresNothing() throws Exception {
    // Unique content gives a new hash, so the lookup below finds this upload's metadata row and no
    // earlier one.
    String hash = upload("lease.pdf");
    // A random address line lets the final count see only rows from this request.
    String line = "Refused " + UUID.randomUUID();
    // The service's exception reaches MockMvc wrapped in NestedServletException rather than as an
    // error status, so the refusal is read from the wrapper's cause.
    NestedServletException refused = assertThrows(NestedServletException.class, () -> create(
        "rent", "OFFICE_RENT", body("rent", "$HASH", hash, "$DOC", "lease.pdf", "$LINE", line)));
    assertThat(refused.getCause()).hasMessageContaining("Only doc and docx supported");
    // The document must remain ORPHAN with no entity identifier, showing it was never linked to a
    // contract.
    DocumentMetaData document = documents.findFirstByFileHashOrderByIdDesc(hash);
    assertThat(document.getStatus()).isEqualTo(ContractDocumentStatus.ORPHAN);
    assertThat(document.getEntityIdentifier()).isNull();
    // Zero profiles with this address line confirms the refused request stored no rent profile.
    assertThat(entityManager.createQuery("select count(p) from RentContractProfile p"
        + " where p.address.addressLine1 = :line", Long.class)
        .setParameter("line", line).getSingleResult()).isZero();
  }

  // helpers

  private void assertCreated(String type, String codePattern) throws Exception {
    // May reuse a code created earlier by contract(); the checks hold either way while the
    // contract stays pending.
    String code = contract(type);
    assertThat(code).matches(codePattern);
    assertThat(contracts.findByCodeAndIsActiveIsTrue(code).getStatus())
        .isEqualTo(VendorContractStatus.PENDING_OPERATIONS_APPROVAL);
    // The ledger's entity type is derived from the expense type through CommonUtils, the same
    // mapping the checks expect the service to have written.
    String entityType = CommonUtils.getEntityType(ExpenseType.valueOf(type)).name();
    // Exactly one CREATED row must exist for this code and entity type.
    assertThat(ledger.findByEntityCodeInAndEntityTypeAndToStateCodeOrderByCreatedTimestampDesc(
        Collections.singletonList(code), entityType, "CREATED")).hasSize(1);
    // The expected recipients come from the same client the application uses, for pending
    // operations approval and this expense type.
    List<String> approvers = userManagement.getApproverByContractStatus(
        VendorContractStatus.PENDING_OPERATIONS_APPROVAL, ExpenseType.valueOf(type))
        .stream().map(UserDTO::getEmail).collect(Collectors.toList());
    // Without this, an empty approver list would match a mail with no recipients.
    assertThat(approvers).isNotEmpty();
    // The code wrapped in > and < is the search text passed to awaitMail; the recipients must
    // equal the approvers in any order.
    assertThat((List<String>) awaitMail(">" + code + "<", "").get("to"))
        .containsExactlyInAnyOrderElementsOf(approvers);
  }

  /**
   * Checks shared by every type's view; it returns the ResultActions so callers can chain
   * type-specific expectations.
   */
  private ResultActions view(String type) throws Exception {
    String code = contract(type);
    return mvc.perform(get("/contract/view/{code}/", code).header(AUTHORIZATION, bearer(ADMIN))
        .header("expense", type))
        .andExpect(status().isOk())
        .andExpect(jsonPath("$.response.code").value(code))
        .andExpect(jsonPath("$.response.expenseType").value(type))
        .andExpect(jsonPath("$.response.status").value("PENDING_OPERATIONS_APPROVAL"));
  }

  /**
   * Creates lazily: rent needs an uploaded docx and an address line, FAUJI sends its body as is,
   * and every other type is sent as manpower.
   */
  private String contract(String type) throws Exception {
    if (!CODES.containsKey(type)) {
      String code;
      if (type.equals("OFFICE_RENT")) {
        // A .docx is uploaded because the rent path refuses PDF, as the refusal test shows.
        code = create("rent", type, body("rent", "$HASH", upload("lease.docx"), "$DOC",
            "lease.docx", "$LINE", "12 MG Road"));
      } else if (type.equals("FAUJI")) {
        code = create("fauji", type, body("fauji"));
      } else {
        // SECURITY gets the SECURITY_GUARD charge and any other type HOUSEKEEPING_EXECUTIVES.
        code = create("manpower", type, body("manpower", "$TYPE", type, "$CHARGE",
            type.equals("SECURITY") ? "SECURITY_GUARD" : "HOUSEKEEPING_EXECUTIVES"));
      }
      // Stored only after create returns, so a failed creation leaves no entry and the next caller
      // tries again.
      CODES.put(type, code);
    }
    return CODES.get(type);
  }

  /** Uploads a file of unique content (its hash is the content's md5) and returns the hash. */
  private String upload(String name) throws Exception {
    // Delegates to the inherited upload(name, bytes); the random UUID makes every call's content,
    // and so its hash, different.
    return upload(name, ("lease " + UUID.randomUUID()).getBytes(UTF_8));
  }
}
