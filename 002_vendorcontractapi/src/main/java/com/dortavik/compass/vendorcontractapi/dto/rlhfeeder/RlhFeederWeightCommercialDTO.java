/*
 * Holds the weight-based commercial terms for an RLH feeder contract: the weight, slab and charge
 * type enums plus its slabs, with accessors, equals and hashCode generated by Lombok.
 */
package com.dortavik.compass.vendorcontractapi.dto.rlhfeeder;

import com.dortavik.compass.vendorcontractapi.dto.CommercialSlabDTO;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.RlhFeederWeightChargeType;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.RlhFeederWeightSlabType;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.RlhFeederWeightType;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class RlhFeederWeightCommercialDTO {

  private RlhFeederWeightType weightType;
  private RlhFeederWeightSlabType slabType;
  private RlhFeederWeightChargeType chargeType;
  /**
   * Starts as an empty list so a new instance can take slabs without a null check, though the
   * setter can still replace it with null.
   */
  private List<CommercialSlabDTO> slabs = new ArrayList<>();


}
