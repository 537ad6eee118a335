/*
 * Holds a fuel vendor site's identity, location, contract flags and commercial terms as one flat
 * payload tagged with an event type, while Lombok's @Data generates its accessors, equals,
 * hashCode and toString.
 */
package com.dortavik.compass.vendorcontractapi.dto.fuel;

import com.dortavik.compass.vendorcontractapi.dto.CommercialSlabDTO;
import com.dortavik.compass.vendorcontractapi.dto.OUDetailsDTO;
import com.dortavik.compass.vendorcontractapi.enums.EventType;
import com.dortavik.compass.vendorcontractapi.enums.fuel.FuelCriteria;

import java.math.BigDecimal;
import java.util.List;
import lombok.Data;

@Data
public class FuelEventDTO {

  private String vendorName;
  private String vendorCode;
  private String siteName;
  private String siteCode;
  private List<OUDetailsDTO> ouDetails;
  /**
   * Boxed types here may be null, which is distinct from false or zero.
   */
  private Boolean siteExpenseActive;
  private Boolean contractActive;
  private String addressString;
  private String city;
  private String stateCode;
  /**
   * BigDecimal keeps the factor's decimal digits exact.
   */
  private BigDecimal cashBackFactor;
  private Integer creditPeriod;
  private List<CommercialSlabDTO> discountSlabs;
  private List<CommercialSlabDTO> loyaltyPointsSlab;
  private FuelCriteria loyaltyPointsFactor;
  private String pumpType;
  private String billingPump;
  private Long expireTimestamp;
  private EventType eventType;
}
