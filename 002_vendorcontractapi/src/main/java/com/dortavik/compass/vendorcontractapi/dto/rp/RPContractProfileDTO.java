/*
 * Profile fields of an RP contract, checked by Bean Validation through the @Valid on
 * RPContractDTO's profile field.
 */
package com.dortavik.compass.vendorcontractapi.dto.rp;

import com.dortavik.compass.vendorcontractapi.constants.Constants;
import com.dortavik.compass.vendorcontractapi.dto.OUDetailsDTO;
import com.dortavik.compass.vendorcontractapi.enums.BillingCycle;

import javax.validation.Valid;
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
public class RPContractProfileDTO {

    /**
     * Accepts V- followed by one capital letter and five digits, for example V-K20481.
     */
    @NotNull
    @Pattern(regexp = "V-[A-Z][0-9]{5}", message = Constants.VENDOR_CODE_INVALID_ERROR_MESSAGE)
    private String vendorCode;

    private String vendorName;

    /**
     * Accepts the vendor-code shape plus -S- and four letters or digits, for example
     * V-K20481-S-ab12. The pattern does not compare it with vendorCode.
     */
    @NotNull
    @Pattern(regexp = "V-[A-Z][0-9]{5}-S-[a-zA-Z0-9]{4}", message = Constants.SITE_CODE_INVALID_ERROR_MESSAGE)
    private String siteCode;

    /**
     * The range is 1 to 5000 inclusive, and each message appends its bound to the constant text.
     */
    @NotNull
    @Min(value = 1, message = Constants.FIELD_MIN_VALUE_ERROR_MESSAGE + "1")
    @Max(value = 5000, message = Constants.FIELD_MAX_VALUE_ERROR_MESSAGE + "5000")
    private Long creditPeriod;

    @NotNull
    private BillingCycle billingCycle;

    @Valid
    private OUDetailsDTO ouDetails;

}
