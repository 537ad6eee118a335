/*
 * Groups manpower service charges on top of the fields of OuMappingDTO; because of @Valid,
 * validating this object also checks every charge entry in the list.
 */
package com.dortavik.compass.vendorcontractapi.dto.manpower;

import com.dortavik.compass.vendorcontractapi.dto.OuMappingDTO;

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
public class ManpowerCommercialDTO extends OuMappingDTO {

  @Valid
  private List<ManpowerServicesChargeDTO> manpowerServicesCharges;

}
