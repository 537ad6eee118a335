/*
 * Holds one commercial line of a Fauji contract. It adds labour cost, cargo handling,
 * productivity, minimum guarantee, commission settings and a list of additional payments to the OU
 * mapping fields it inherits. Validating this object cascades into every additional payment in the
 * list.
 */
package com.dortavik.compass.vendorcontractapi.dto.fauji;

import com.dortavik.compass.vendorcontractapi.constants.Constants;
import com.dortavik.compass.vendorcontractapi.dto.OuMappingDTO;
import com.dortavik.compass.vendorcontractapi.enums.fauji.InputType;

import java.math.BigDecimal;
import java.util.List;

import javax.validation.Valid;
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
public class FaujiCommercialDTO extends OuMappingDTO {

    /**
     * Unlike the other amounts, no Digits limit applies here, so any number of decimal places
     * within the range is accepted.
     */
    @NotNull
    @DecimalMin(value = "0.00" , message = " field must be greater than or Equal to ZERO")
    @DecimalMax(value = "9999999999.00" , message = Constants.FIELD_MAX_VALUE_ERROR_MESSAGE + "9999999999.00")
    private BigDecimal costPerLabour;

    @NotNull
    @DecimalMin(value = "0.00" , message = " field must be greater than or Equal to ZERO")
    @DecimalMax(value = "9999999999.00" , message = Constants.FIELD_MAX_VALUE_ERROR_MESSAGE + "9999999999.00")
    @Digits(integer = 10, fraction = 2)
    private BigDecimal cargoHandlingCharges;

    @NotNull
    @DecimalMin(value = "0.00" , message = " field must be greater than or Equal to ZERO")
    @DecimalMax(value = "9999999999.00" , message = Constants.FIELD_MAX_VALUE_ERROR_MESSAGE + "9999999999.00")
    @Digits(integer = 10, fraction = 2)
    private BigDecimal productivity;

    @NotNull
    @DecimalMin(value = "0.00" , message = " field must be greater than or Equal to ZERO")
    @DecimalMax(value = "9999999999.00" , message = Constants.FIELD_MAX_VALUE_ERROR_MESSAGE + "9999999999.00")
    @Digits(integer = 10, fraction = 2)
    private BigDecimal minimumGuarantee;

    /**
     * Optional, so a null passes; a given value must fall between 0.00 and 100.00 with at most two
     * decimals, whatever commissionApplicable holds.
     */
    @DecimalMin(value = "0.00" , message = " field must be greater than or Equal to ZERO")
    @DecimalMax(value = "100.00" , message = Constants.FIELD_MAX_VALUE_ERROR_MESSAGE + "100.00")
    @Digits(integer = 3, fraction = 2)
    private BigDecimal commissionPercentage;

    @NotNull
    private Boolean commissionApplicable;

    /**
     * Each element is checked against its own constraints, while a null or empty list is accepted
     * because the field has no NotNull.
     */
    @Valid
    private List<FaujiAdditionalPaymentDTO> faujiAdditionalPayments;

    @NotNull
    private InputType inputType;
}
