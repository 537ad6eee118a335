/*
 * Feign client for the meta store at the URL in metastore.url; every call returns its payload
 * inside the finance Response wrapper.
 */
package com.dortavik.compass.vendorcontract.client;

import com.dortavik.finance.response.Response;
import com.dortavik.meta.dtos.LocationDTO;
import com.dortavik.meta.dtos.PincodeDTO;
import com.dortavik.meta.dtos.StateDTO;

import java.util.List;
import java.util.Map;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Meta store: states, locations and pincodes.
 */
@FeignClient(name = "metastore", url = "${metastore.url}")
public interface MetaStoreClient {

  /**
   * Keyed by upper-case state code.
   */
  @GetMapping("/meta/state/map")
  Response<Map<String, StateDTO>> getStateCodeToDetailsMap(
      @RequestParam("activeOnly") boolean activeOnly);

  /**
   * Unlike the state map, which sends no Authorization header, the location and pincode lookups
   * pass the caller's Authorization value through as a header.
   */
  @GetMapping("/meta/location")
  Response<List<LocationDTO>> fetchAllLocations(@RequestHeader("Authorization") String auth);

  /**
   * The pincode goes in the URL path rather than as a query parameter.
   */
  @GetMapping("/meta/pincode/{pincode}")
  Response<PincodeDTO> getPincodeInfo(@RequestHeader("Authorization") String auth,
      @PathVariable("pincode") String pincode);
}
