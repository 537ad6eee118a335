/*
 * Holds a vendor's contract profile for Bean Validation. Vendor and site codes must fully match
 * fixed patterns, and credit period and billing cycle are required. The nested OU details and
 * minimum guarantee are checked only when present, since @Valid cascades only into non-null
 * values. Lombok generates accessors, a builder and both constructors.
 */
package com.dortavik.compass.vendorcontractapi.dto.bp;

import com.dortavik.compass.vendorcontractapi.constants.Constants;
import com.dortavik.compass.vendorcontractapi.dto.OUDetailsDTO;
import com.dortavik.compass.vendorcontractapi.enums.BillingCycle;
import com.dortavik.compass.vendorcontractapi.enums.bp.MGPeriod;

import java.math.BigDecimal;

import javax.validation.Valid;
import javax.validation.constraints.DecimalMax;
import javax.validation.constraints.DecimalMin;
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class BPContractProfileDTO {

  /**
   * The whole value must match: "V-A12345" passes, while "V-a12345" or "V-A1234" fails.
   */
  @NotNull
  @Pattern(regexp = "V-[A-Z][0-9]{5}", message = Constants.VENDOR_CODE_INVALID_ERROR_MESSAGE)
  private String vendorCode;

  private String vendorName;

  /**
   * A matching value looks like "V-A12345-S-ab12", where the part after "-S-" is exactly four
   * letters or digits.
   */
  @NotNull
  @Pattern(regexp = "V-[A-Z][0-9]{5}-S-[a-zA-Z0-9]{4}", message = Constants.SITE_CODE_INVALID_ERROR_MESSAGE)
  private String siteCode;

  /**
   * Accepts 1 to 5000 inclusive, and each message appends its bound to a shared prefix.
   */
  @NotNull
  @Min(value = 1, message = Constants.FIELD_MIN_VALUE_ERROR_MESSAGE + "1")
  @Max(value = 5000, message = Constants.FIELD_MAX_VALUE_ERROR_MESSAGE + "5000")
  private Long creditPeriod;

  @NotNull
  private BillingCycle billingCycle;

  @Valid
  private OUDetailsDTO ouDetails;

  /**
   * When this is null no guarantee checks run, but when present its period, amount and expiry are
   * all required.
   */
  @Valid
  private MinimumGuaranteeDTO minimumGuaranteeDTO;

  @Data
  @Builder
  @AllArgsConstructor
  @NoArgsConstructor
  public static class MinimumGuaranteeDTO {

    @NotNull
    private MGPeriod mgPeriod;

    @NotNull
    @DecimalMin(value = "1.00", message = Constants.FIELD_MIN_VALUE_ERROR_MESSAGE + "0.00")
    @DecimalMax(value = "9999999999.00", message = Constants.FIELD_MAX_VALUE_ERROR_MESSAGE + "9999999999.00")
    private BigDecimal mgAmount;

    @NotNull
    private Long mgExpiryDate;
  }
}
