/*
 * Holds one vendor's profile as a plain mutable bean, with Lombok's @Data generating getters,
 * setters, equals, hashCode and toString over every field.
 */
package com.dortavik.compass.vendorcontractapi.dto.rlhfeeder;

import com.dortavik.compass.vendorcontractapi.enums.BillingCycle;
import com.dortavik.compass.vendorcontractapi.enums.LineOfBusiness;
import lombok.Data;

@Data
public class RlhFeederProfileDTO {
  private String vendorCode;
  private String vendorName;
  private String vendorSite;
  private String parentCode;
  private LineOfBusiness lineOfBusiness;
  private String mappedOuCode;
  private String mappedOuName;
  private String ouType;
  private BillingCycle billingCycle;
  /**
   * Boxed Integer and Boolean fields stay null when unset, so absence differs from zero or false.
   */
  private Integer creditPeriod;
  private Boolean isAirVendor;
  private String gstin;
}
