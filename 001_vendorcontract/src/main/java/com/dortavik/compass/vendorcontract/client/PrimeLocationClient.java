/*
 * Feign client for the location list at prime.location.url.
 */
package com.dortavik.compass.vendorcontract.client;

import com.dortavik.compass.vendorcontractapi.dto.PrimeLocationResponseDTO;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestHeader;

/**
 * Prime's locations, as a bare list.
 */
@FeignClient(name = "primelocation", url = "${prime.location.url}")
public interface PrimeLocationClient {

  /**
   * The list itself is returned, not a Response wrapper, so there is no status to read; the
   * Authorization value is passed through as given.
   */
  @GetMapping("/prime/locations")
  List<PrimeLocationResponseDTO> getLocations(@RequestHeader("Authorization") String auth);
}
