/*
 * Holds a loyalty-points basis with loyalty-point and cashback slab lists. Lombok supplies a
 * builder, accessors and both constructors, and no field carries validation constraints.
 */
package com.dortavik.compass.vendorcontractapi.dto.fuel;

import com.dortavik.compass.vendorcontractapi.dto.CommercialSlabDTO;
import com.dortavik.compass.vendorcontractapi.enums.fuel.FuelCriteria;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Builder
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class DefaultSlabsDTO {
  private FuelCriteria loyaltyPointsBasis;

  private List<CommercialSlabDTO> loyaltyPointsSlabs;

  private List<CommercialSlabDTO> cashbackSlabs;
}
