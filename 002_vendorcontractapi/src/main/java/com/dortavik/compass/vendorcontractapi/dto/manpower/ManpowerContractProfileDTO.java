/*
 * Vendor and billing profile of a manpower contract; validation rejects it when the vendor code,
 * billing cycle or credit period is missing.
 */
package com.dortavik.compass.vendorcontractapi.dto.manpower;

import com.dortavik.compass.vendorcontractapi.constants.Constants;
import com.dortavik.compass.vendorcontractapi.enums.BillingCycle;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class ManpowerContractProfileDTO {

  @Pattern(regexp = "V-[A-Z][0-9]{5}", message = Constants.VENDOR_CODE_INVALID_ERROR_MESSAGE)
  @NotNull
  private String vendorCode;

  private String vendorName;

  private String parentCode;

  @NotNull
  private BillingCycle billingCycle;

  @NotNull
  private Long creditPeriod;
}
