/*
 * Describes one extra payment attached to a Fauji commercial line: its amount, type, applicability
 * and whether commission applies, with validation limits on the amount and the commission
 * percentage.
 */
package com.dortavik.compass.vendorcontractapi.dto.fauji;

import com.dortavik.compass.vendorcontractapi.constants.Constants;
import com.dortavik.compass.vendorcontractapi.enums.fauji.FaujiChargeApplicability;
import com.dortavik.compass.vendorcontractapi.enums.fauji.FaujiChargeType;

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
public class FaujiAdditionalPaymentDTO {

    /**
     * Must be present and lie between 0.00 and 9999999999.00, with at most ten integer and two
     * fraction digits, so 12.345 fails on scale.
     */
    @NotNull
    @DecimalMin(value = "0.00" , message = " field must be greater than or Equal to ZERO")
    @DecimalMax(value = "9999999999.00" , message = Constants.FIELD_MAX_VALUE_ERROR_MESSAGE + "9999999999.00")
    @Digits(integer = 10, fraction = 2)
    private BigDecimal chargeAmount;

    @NotNull
    private FaujiChargeType chargeType;

    @NotNull
    private FaujiChargeApplicability chargeApplicability;

    @NotNull
    private Boolean commissionApplicability;

    /**
     * Not marked NotNull, so a missing value passes; when given, it must lie between 0.00 and
     * 100.00 with at most two decimals.
     */
    @DecimalMin(value = "0.00" , message = " field must be greater than or Equal to ZERO")
    @DecimalMax(value = "100.00" , message = Constants.FIELD_MAX_VALUE_ERROR_MESSAGE + "100.00")
    @Digits(integer = 3, fraction = 2)
    private BigDecimal commissionPercentage;
}
