/*
 * Checks the OU look-up by business type: ZOOM returns BLR01, MUM01 and DEL01, and after a refresh
 * PRIME returns its three PRIME OUs. Order is ignored in both checks.
 */
package com.dortavik.compass.vendorcontract;

import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;

/** The service starts and loads its location caches from the meta store and prime stand-ins. */
class LocationTest extends ServiceTest {

  @Test
  void locationCachesAreLoadedAndRefresh() throws Exception {
    mvc.perform(get("/location/ou").param("business-type", "ZOOM").header("Authorization", bearer(ADMIN)))
        .andExpect(status().isOk())
        .andExpect(jsonPath("$.response[*].ouCode", containsInAnyOrder("BLR01", "MUM01", "DEL01")));
    // The refresh must answer 200 for ADMIN, and the PRIME look-up after it shows the caches still
    // answer once reloaded.
    mvc.perform(get("/location/refresh").header("Authorization", bearer(ADMIN)))
        .andExpect(status().isOk());
    mvc.perform(get("/location/ou").param("business-type", "PRIME").header("Authorization", bearer(ADMIN)))
        .andExpect(status().isOk())
        .andExpect(jsonPath("$.response[*].ouCode",
            containsInAnyOrder("PRIME-BLR", "PRIME-MUM", "PRIME-DEL")));
  }
}
