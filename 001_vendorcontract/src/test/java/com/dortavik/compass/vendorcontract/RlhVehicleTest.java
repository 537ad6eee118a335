/*
 * Walks one RLH feeder vehicle type as the admin through its whole life on /rlh/vehicle: create,
 * list, fetch by id, delete, then list again. Delete disables the record rather than removing it:
 * the response still returns the vehicle, now with isActive false, and the list no longer shows
 * it.
 */
package com.dortavik.compass.vendorcontract;

import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/** /rlh/vehicle: create, list, fetch and disable an RLH feeder vehicle type. */
class RlhVehicleTest extends ServiceTest {

  @Test
  void vehicleIsCreatedListedAndDisabled() throws Exception {
    // The nanoTime suffix gives each run a new id, so vehicles left by earlier runs do not
    // collide.
    String id = "VT" + System.nanoTime();
    String auth = bearer(ADMIN);
    mvc.perform(post("/rlh/vehicle").header("Authorization", auth).contentType(MediaType.APPLICATION_JSON)
        .content("{\"vehicleId\":\"" + id + "\",\"name\":\"Test " + id
            + "\",\"weightCapacity\":1200.5,\"volumeCapacity\":30}"))
        .andExpect(status().isOk())
        .andExpect(jsonPath("$.response.vehicleId").value(id))
        .andExpect(jsonPath("$.response.isActive").value(true));
    mvc.perform(get("/rlh/vehicle").header("Authorization", auth))
        .andExpect(jsonPath("$.response[*].vehicleId", hasItem(id)));
    // Fetching by id returns the stored name and the fractional weight capacity unchanged.
    mvc.perform(get("/rlh/vehicle/" + id).header("Authorization", auth))
        .andExpect(jsonPath("$.response.name").value("Test " + id))
        .andExpect(jsonPath("$.response.weightCapacity").value(1200.5));
    // Delete takes the id as the vehicle-id parameter.
    mvc.perform(delete("/rlh/vehicle").param("vehicle-id", id).header("Authorization", auth))
        .andExpect(status().isOk())
        .andExpect(jsonPath("$.response.isActive").value(false));
    // A disabled vehicle must drop out of the list.
    mvc.perform(get("/rlh/vehicle").header("Authorization", auth))
        .andExpect(jsonPath("$.response[*].vehicleId", not(hasItem(id))));
  }
}
