/*
 * Checks that the expense types returned depend on the caller's token: ADMIN gets twelve, a user
 * without roles gets an empty list, and a request with no Authorization header gets 401.
 */
package com.dortavik.compass.vendorcontract;

import static org.hamcrest.Matchers.empty;
import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;

/** GET /contract/filter/expenseType: the expense types whose VIEW role the caller holds. */
class ExpenseTypeFilterTest extends ServiceTest {

  private static final String URL = "/contract/filter/expenseType";

  @Test
  void expenseTypesFollowTheCallersRoles() throws Exception {
    // The count of 12 is fixed, so adding or removing an expense type visible to ADMIN breaks this
    // assertion.
    mvc.perform(get(URL).header("Authorization", bearer(ADMIN)))
        .andExpect(status().isOk()).andExpect(jsonPath("$.response", hasSize(12)));
    mvc.perform(get(URL).header("Authorization", bearer(NOROLES)))
        .andExpect(status().isOk()).andExpect(jsonPath("$.response", empty()));
    mvc.perform(get(URL)).andExpect(status().isUnauthorized());
  }
}
