/*
 * Holds a contract code and site code, paired with either a service request type or a base and
 * fallback charge criteria pair. Lombok @Data generates accessors, equals, hashCode and toString
 * over all five fields, so fields a constructor leaves null still count when two instances are
 * compared.
 */
package com.dortavik.compass.vendorcontract.dto;

import com.dortavik.compass.vendorcontractapi.enums.bp.ServiceRequestType;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.RlhFeederBaseChargeCriteria;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.RlhFeederFallbackChargeCriteria;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class VendorActiveHelperDTO {

  private String contractCode;
  private String siteCode;
  private ServiceRequestType serviceRequestType;
  private RlhFeederBaseChargeCriteria baseChargeCriteria;
  private RlhFeederFallbackChargeCriteria fallbackChargeCriteria;

  /**
   * Both charge criteria stay null here.
   */
  public VendorActiveHelperDTO(String contractCode, String siteCode, ServiceRequestType serviceRequestType) {
    this.contractCode = contractCode;
    this.siteCode = siteCode;
    this.serviceRequestType = serviceRequestType;
  }

  /**
   * The service request type and both charge criteria stay null.
   */
  public VendorActiveHelperDTO(String contractCode, String siteCode) {
    this.contractCode = contractCode;
    this.siteCode = siteCode;
  }

  /**
   * The service request type stays null, so callers reading it after this constructor get null.
   */
  public VendorActiveHelperDTO(String contractCode, String siteCode,
      RlhFeederBaseChargeCriteria baseChargeCriteria,
      RlhFeederFallbackChargeCriteria fallbackChargeCriteria) {
    this.contractCode = contractCode;
    this.siteCode = siteCode;
    this.baseChargeCriteria = baseChargeCriteria;
    this.fallbackChargeCriteria = fallbackChargeCriteria;
  }
}
