/*
 * One typed manpower charge amount, checked whenever the enclosing commercial is validated, since
 * that list carries @Valid.
 */
package com.dortavik.compass.vendorcontractapi.dto.manpower;

import com.dortavik.compass.vendorcontractapi.constants.Constants;
import com.dortavik.compass.vendorcontractapi.enums.ManpowerChargeType;

import java.math.BigDecimal;

import javax.validation.constraints.DecimalMax;
import javax.validation.constraints.DecimalMin;
import javax.validation.constraints.Digits;
import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class ManpowerServicesChargeDTO {

  @NotNull
  private ManpowerChargeType chargeType;

  @NotNull
  @DecimalMin(value = "0.00", message = " field must be greater than or Equal to ZERO")
  @DecimalMax(value = "9999999999.00", message = Constants.FIELD_MAX_VALUE_ERROR_MESSAGE + "9999999999.00")
  @Digits(integer = 10, fraction = 2)
  private BigDecimal chargeAmount;
}
