package com.dortavik.compass.vendorcontract.service;

import com.dortavik.compass.vendorcontractapi.dto.VendorLocationDTO;
import com.dortavik.compass.vendorcontractapi.enums.LineOfBusiness;
import java.util.List;

/**
 * The OU locations of a line of business.
 */
public interface VendorLocationService {
  List<VendorLocationDTO> getLocationForBusiness(LineOfBusiness lineOfBusiness);
}
