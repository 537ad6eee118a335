/*
 * Manpower form of a vendor contract that adds commercial blocks and a profile to
 * VendorContractDTO. Both fields carry @Valid, so bean validation descends into each commercial
 * and into the profile.
 */
package com.dortavik.compass.vendorcontractapi.dto.manpower;

import com.dortavik.compass.vendorcontractapi.dto.VendorContractDTO;

import java.util.List;

import javax.validation.Valid;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class ManpowerContractDTO extends VendorContractDTO {

  @Valid
  List<ManpowerCommercialDTO> manpowerCommercials;

  @Valid
  ManpowerContractProfileDTO manpowerContractProfile;
}
