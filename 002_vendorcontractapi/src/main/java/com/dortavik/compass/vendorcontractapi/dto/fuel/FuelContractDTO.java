/*
 * Carries a fuel vendor contract request on top of the shared vendor contract fields. Bean
 * Validation constraints cover the codes, pump type, billing cycle, credit period and slab lists,
 * and they take effect only when a validator processes the object.
 */
package com.dortavik.compass.vendorcontractapi.dto.fuel;

import com.dortavik.compass.vendorcontractapi.constants.Constants;
import com.dortavik.compass.vendorcontractapi.dto.CommercialSlabDTO;
import com.dortavik.compass.vendorcontractapi.dto.OUDetailsDTO;
import com.dortavik.compass.vendorcontractapi.dto.VendorContractDTO;
import com.dortavik.compass.vendorcontractapi.enums.BillingCycle;
import com.dortavik.compass.vendorcontractapi.enums.fuel.FuelCriteria;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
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
public class FuelContractDTO extends VendorContractDTO {

  @NotNull
  @Pattern(regexp = "V-[A-Z][0-9]{5}", message = Constants.VENDOR_CODE_INVALID_ERROR_MESSAGE)
  private String vendorCode;

  private String vendorName;

  @NotNull private PumpTypeDTO pumpType;

  /**
   * Accepts e.g. "V-A12345-S-ab12"; nothing here checks that the prefix equals vendorCode.
   */
  @NotNull
  @Pattern(regexp = "V-[A-Z][0-9]{5}-S-[a-zA-Z0-9]{4}", message = Constants.SITE_CODE_INVALID_ERROR_MESSAGE)
  private String siteCode;

  private List<OUDetailsDTO> ouDetails;

  @NotNull private BillingCycle billingCycle;

  /**
   * Accepts values from 1 to 5000 inclusive.
   */
  @NotNull
  @Min(value = 1L, message = Constants.FIELD_MIN_VALUE_ERROR_MESSAGE + " ZERO")
  @Max(value = 5000L, message = Constants.FIELD_MAX_VALUE_ERROR_MESSAGE + " 5000")
  private Long creditPeriod;

  @NotNull private FuelCriteria discountBasis;

  @Valid
  @NotNull
  private List<CommercialSlabDTO> discountSlabs;

  @NotNull private FuelCriteria loyaltyPointsBasis;

  @Valid
  @NotNull
  private List<CommercialSlabDTO> loyaltyPointsSlabs;

  @Valid
  @NotNull
  private List<CommercialSlabDTO> cashbackSlabs;
}
