/*
 * Serves endpoints for rlh feeder vehicles under /rlh/vehicle, delegating storage to
 * RlhFeederVehicleService. Reads go straight to the service. The two write endpoints call
 * cacheFactory.refresh() after the service returns, so cached data is rebuilt from the changed
 * store. Deletion is exposed as a disable that returns the affected vehicle.
 */
package com.dortavik.compass.vendorcontract.controller;

import com.dortavik.compass.vendorcontract.cache.ICacheFactory;
import com.dortavik.compass.vendorcontract.service.RlhFeederVehicleService;
import com.dortavik.compass.vendorcontractapi.dto.rlhfeeder.RlhFeederVehicleDTO;
import com.dortavik.finance.response.Response;

import io.swagger.annotations.ApiImplicitParam;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/rlh/vehicle")
public class RlhFeederVehicleController {
  @Autowired
  private ICacheFactory cacheFactory;

  @Autowired
  private RlhFeederVehicleService rlhFeederVehicleService;

  @RequestMapping(value = "", method = RequestMethod.GET)
  @ApiImplicitParam(name = "Authorization", value = "Authorization Key",
      required = true, dataType = "string", paramType = "header")
  public Response<List<RlhFeederVehicleDTO>> get() {
    return new Response<>(rlhFeederVehicleService.get());
  }

  @RequestMapping(value = "/{vehicle-id}", method = RequestMethod.GET)
  @ApiImplicitParam(name = "Authorization", value = "Authorization Key",
      required = true, dataType = "string", paramType = "header")
  public Response<RlhFeederVehicleDTO> get(@PathVariable(value = "vehicle-id") String vehicleId) {
    return new Response<>(rlhFeederVehicleService.get(vehicleId));
  }

  @RequestMapping(value = "", method = RequestMethod.POST)
  @ApiImplicitParam(name = "Authorization", value = "Authorization Key",
      required = true, dataType = "string", paramType = "header")
  public Response<RlhFeederVehicleDTO> upsert(@RequestBody RlhFeederVehicleDTO vehicleDTO) {
    // The service call must finish first. If it throws, refresh is skipped and the cache keeps its
    // prior content.
    RlhFeederVehicleDTO rlhFeederVehicleDTO = rlhFeederVehicleService.upsert(vehicleDTO);
    cacheFactory.refresh();
    return new Response<>(rlhFeederVehicleDTO);
  }

  @RequestMapping(value = "", method = RequestMethod.DELETE)
  @ApiImplicitParam(name = "Authorization", value = "Authorization Key",
      required = true, dataType = "string", paramType = "header")
  public Response<RlhFeederVehicleDTO> disable(
      @RequestParam(name = "vehicle-id") String vehicleId) {
    RlhFeederVehicleDTO rlhFeederVehicleDTO = rlhFeederVehicleService.disable(vehicleId);
    // Refreshing after the disable rebuilds the cache so that it reflects the changed vehicle.
    cacheFactory.refresh();
    return new Response<>(rlhFeederVehicleDTO);
  }

}
