/*
 * Extends the shared vendor contract with Fauji commercial lines and a profile; validating the
 * contract cascades into each commercial line and, when present, into the profile.
 */
package com.dortavik.compass.vendorcontractapi.dto.fauji;

import com.dortavik.compass.vendorcontractapi.dto.VendorContractDTO;

import java.util.List;

import javax.validation.Valid;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class FaujiContractDTO extends VendorContractDTO {

    @Valid
    private List<FaujiCommercialDTO> faujiCommercials;

    @Valid
    private FaujiContractProfileDTO faujiContractProfile;
}
