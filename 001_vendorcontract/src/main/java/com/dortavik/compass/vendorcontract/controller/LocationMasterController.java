/*
 * Exposes two GET endpoints under location. The ou endpoint lists vendor locations for a line of
 * business through VendorLocationService. The refresh endpoint asks the cache factory to reload
 * its location data.
 */
package com.dortavik.compass.vendorcontract.controller;

import com.dortavik.compass.vendorcontract.cache.ICacheFactory;
import com.dortavik.compass.vendorcontract.service.ExpenseService;
import com.dortavik.compass.vendorcontract.service.VendorLocationService;
import com.dortavik.compass.vendorcontractapi.dto.VendorLocationDTO;
import com.dortavik.compass.vendorcontractapi.enums.LineOfBusiness;
import com.dortavik.finance.response.Response;

import io.swagger.annotations.ApiImplicitParam;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "location")
public class LocationMasterController {

  @Autowired
  @Qualifier("RentContract")
  ExpenseService expenseService;

  @Autowired
  private VendorLocationService vendorLocationService;
  @Autowired
  private ICacheFactory cacheFactory;

  @RequestMapping(value = "ou", method = RequestMethod.GET)
  @ApiImplicitParam(name = "Authorization", value = "Authorization Key",
      required = true, dataType = "string", paramType = "header")
  public Response<List<VendorLocationDTO>> getOuList(@RequestParam("business-type") LineOfBusiness businessType) {
    return new Response<>(vendorLocationService.getLocationForBusiness(businessType));
  }

  @RequestMapping(value = "refresh", method = RequestMethod.GET)
  @ApiImplicitParam(name = "Authorization", value = "Authorization Key",
      required = true, dataType = "string", paramType = "header")
  public void refreshLocations() {
    cacheFactory.refreshLocations();
  }

}
