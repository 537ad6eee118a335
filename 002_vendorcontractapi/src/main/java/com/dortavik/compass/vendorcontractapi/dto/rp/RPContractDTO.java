/*
 * Request body for an RP vendor contract: it extends VendorContractDTO with a required,
 * cascaded-validated profile and an optional commercial section, and builds the contract reference
 * from profile data.
 */
package com.dortavik.compass.vendorcontractapi.dto.rp;

import com.dortavik.compass.vendorcontractapi.constants.Constants;
import com.dortavik.compass.vendorcontractapi.dto.VendorContractDTO;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class RPContractDTO extends VendorContractDTO {

    @Valid
    @NotNull
    private RPContractProfileDTO contractProfileDTO;

    @Valid
    private RPContractCommercialDTO commercial;

    // Reference is the vendor code joined with the OU code
    @Override
    public String getReference() {
        // This needs contractProfileDTO and its ouDetails to be set, because ouDetails carries no
        // @NotNull.
        return contractProfileDTO.getVendorCode() + Constants.DASH + contractProfileDTO.getOuDetails().getOuCode();
    }

}
