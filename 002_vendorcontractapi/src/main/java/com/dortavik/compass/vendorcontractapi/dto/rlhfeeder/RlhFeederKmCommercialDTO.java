/*
 * Holds distance-based commercial terms: one charge period shared by a list of per-vehicle
 * entries, all as plain Lombok beans with accessors, equals, hashCode and toString.
 */
package com.dortavik.compass.vendorcontractapi.dto.rlhfeeder;

import com.dortavik.compass.vendorcontractapi.dto.CommercialSlabDTO;
import com.dortavik.compass.vendorcontractapi.enums.BillingCycle;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.RlhFeederKmChargeType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
public class RlhFeederKmCommercialDTO {

  private BillingCycle chargePeriod;
  private List<RlhFeederKmVehicleCommercialDTO> vehicleCommercialDTOs;

  @Getter
  @Setter
  @EqualsAndHashCode
  @ToString
  public static class RlhFeederKmVehicleCommercialDTO {
    private String vehicleType;
    private RlhFeederKmChargeType chargeType;
    private Integer totalKm;
    private BigDecimal charges;
    /**
     * Starts as an empty list, unlike vehicleCommercialDTOs, so a new entry's slabs is non-null
     * until a setter replaces it.
     */
    private List<CommercialSlabDTO> slabs = new ArrayList<>(0);
    private BigDecimal additionalChargePerKm;
  }

}
