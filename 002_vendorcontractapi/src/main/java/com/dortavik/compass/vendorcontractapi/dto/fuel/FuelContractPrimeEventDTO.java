/*
 * Flat event payload for one fuel contract, covering vendor and site identity, status, validity
 * timestamps, credit terms, OU details and address. It holds single discount, loyalty-point and
 * cashback values rather than slab lists. Lombok @Data generates accessors, equals, hashCode and
 * toString, and no field is validated.
 */
package com.dortavik.compass.vendorcontractapi.dto.fuel;

import com.dortavik.compass.vendorcontractapi.dto.OUDetailsDTO;
import com.dortavik.compass.vendorcontractapi.enums.VendorContractStatus;
import com.dortavik.compass.vendorcontractapi.enums.fuel.FuelCriteria;

import java.math.BigDecimal;
import java.util.List;

import lombok.Data;

@Data
public class FuelContractPrimeEventDTO {
  private String vendorName;
  private String vendorCode;
  private String siteName;
  private String siteCode;
  private VendorContractStatus contractStatus;
  private String contractCode;
  private Long expireTimestamp;
  private Long effectiveTimestamp;
  private String pumpType;
  private Long creditPeriod;
  private String billingPump;
  private List<OUDetailsDTO> ouDetails;
  private BigDecimal discount;
  private FuelCriteria discountBasis;
  private BigDecimal loyaltyPoints;
  private FuelCriteria loyaltyPointBasis;
  private Boolean siteExpenseActive;
  private String addressString;
  private String city;
  private String stateCode;
  private BigDecimal cashBackFactor;
}
