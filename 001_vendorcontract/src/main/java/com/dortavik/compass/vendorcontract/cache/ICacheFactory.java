/*
 * Contract for the shared lookups CacheFactoryImpl serves: SSO and bearer tokens, state code
 * checks, locations per line of business, feeder vehicles and map refreshes, on top of the methods
 * inherited from VendorLocationService.
 */
package com.dortavik.compass.vendorcontract.cache;

import com.dortavik.compass.vendorcontract.service.VendorLocationService;
import com.dortavik.compass.vendorcontractapi.dto.VendorLocationDTO;
import com.dortavik.compass.vendorcontractapi.dto.rlhfeeder.RlhFeederVehicleDTO;
import com.dortavik.compass.vendorcontractapi.enums.LineOfBusiness;

import java.util.List;

public interface ICacheFactory extends VendorLocationService {

    String getSsoToken();

    String getBearerToken();

    String getStateDisplayNameFromCode(String code);

    void refreshLocations();

    void refresh();

    Boolean checkStateCodeExists(String stateCode);

    VendorLocationDTO getLocation(LineOfBusiness lineOfBusiness, String code);

    RlhFeederVehicleDTO getRlhFeederVehicle(String vehicleType);

    List<VendorLocationDTO> getLocationForBusiness(LineOfBusiness lineOfBusiness);
}
