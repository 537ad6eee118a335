/*
 * Extends the shared vendor contract DTO with a feeder profile section and a commercial section.
 */
package com.dortavik.compass.vendorcontractapi.dto.rlhfeeder;

import com.dortavik.compass.vendorcontractapi.dto.VendorContractDTO;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
public class RlhFeederContractDTO extends VendorContractDTO {
    private RlhFeederProfileDTO profileDTO;
    private RlhFeederCommercialDTO commercialDTO;

    /**
     * Starts both sections as empty objects rather than null, so nested fields can be set straight
     * away.
     */
    public RlhFeederContractDTO(){
        profileDTO = new RlhFeederProfileDTO();
        commercialDTO = new RlhFeederCommercialDTO();
    }
}
