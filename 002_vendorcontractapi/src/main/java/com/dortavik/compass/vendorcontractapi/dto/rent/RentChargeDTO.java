/*
 * One rent charge, identified by its type; both fields are required.
 */
package com.dortavik.compass.vendorcontractapi.dto.rent;

import com.dortavik.compass.vendorcontractapi.annotations.BillingComponent;
import com.dortavik.compass.vendorcontractapi.annotations.UniqueKeyGetter;

import java.math.BigDecimal;

import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@AllArgsConstructor
@Builder
@NoArgsConstructor
@Setter
@Getter
public class RentChargeDTO {

  @NotNull
  private String chargeType;

  @NotNull
  private BigDecimal chargeAmount;

  @BillingComponent(fieldName = "chargeType", name = "amount")
  public BigDecimal getChargeAmount() {
    return chargeAmount;
  }

  /**
   * Returns chargeType as this charge's key, so it is null until the type is set.
   */
  @UniqueKeyGetter
  public String key() {
    return chargeType;
  }
}
