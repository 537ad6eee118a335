/*
 * Holds the billing and vendor settings for a Fauji contract.
 */
package com.dortavik.compass.vendorcontractapi.dto.fauji;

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
@AllArgsConstructor
@NoArgsConstructor
public class FaujiContractProfileDTO {

    @NotNull
    private BillingCycle billingCycle;

    /**
     * Required, but no range check applies, so zero or negative values pass validation.
     */
    @NotNull
    private Long creditPeriod;

    /**
     * The whole string must match: V-, one uppercase letter, then exactly five digits, such as
     * V-A12345; a lowercase letter or a sixth digit fails.
     */
    @NotNull
    @Pattern(regexp="V-[A-Z][0-9]{5}", message = Constants.VENDOR_CODE_INVALID_ERROR_MESSAGE)
    private String vendorCode;

    private String vendorName;

    private String parentCode;
}
