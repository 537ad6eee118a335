/*
 * Commercial terms of a rent contract, covering the billing cycle, payment day and escalation
 * settings. Only paymentDay is required. The other constraints apply only when a value is present,
 * because bean validation passes null.
 */
package com.dortavik.compass.vendorcontractapi.dto.rent;

import com.dortavik.compass.vendorcontractapi.constants.Constants;
import com.dortavik.compass.vendorcontractapi.enums.BillingCycle;

import java.math.BigDecimal;

import javax.validation.constraints.DecimalMax;
import javax.validation.constraints.DecimalMin;
import javax.validation.constraints.Digits;
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@AllArgsConstructor
@NoArgsConstructor
@Builder
@Getter
@Setter
public class RentContractCommercialDTO {

  private BillingCycle billingCycle;

  /**
   * Day of the month from 1 to 31: 0 or 32 is rejected, and a missing value reports
   * Constants.NULL_MESSAGE.
   */
  @NotNull(message = Constants.NULL_MESSAGE)
  @Max(value = 31)
  @Min(value = 1)
  private Long paymentDay;

  private Boolean escalationApplicable;

  @DecimalMin(value = "0.00", inclusive = false)
  @DecimalMax(value = "100.00", inclusive = false)
  @Digits(integer = 2, fraction = 2)
  private BigDecimal escalationPercentage;

  private Boolean propertyPossession;

  /**
   * When set, the value must be between 1 and 10000 inclusive.
   */
  @Max(value = 10000)
  @Min(value = 1)
  private Integer escalationDuration;
}
