/*
 * Holds one route's commercial terms as a mutable data carrier. Lombok's @Data generates the
 * accessors, equals, hashCode and toString. The two nested classes hold the km-based and
 * weight-based charge settings, each with its own slab list.
 */
package com.dortavik.compass.vendorcontractapi.dto.rlhfeeder;

import com.dortavik.compass.vendorcontractapi.dto.CommercialSlabDTO;
import com.dortavik.compass.vendorcontractapi.enums.BillingCycle;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.RlhFeederKmChargeType;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.RlhFeederRouteChargeBasis;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.RlhFeederWeightChargeType;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.RlhFeederWeightSlabType;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.RlhFeederWeightType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import lombok.Data;

@Data
public class RlhFeederRouteCommercialDTO {

  private String code;

  private String vehicleType;

  private RouteDTO routeDTO;

  private String routeHash;

  private RlhFeederRouteChargeBasis chargeBasis;

  private BigDecimal charges;

  private RouteKmChargeCommercial kmChargeCommercial;

  private RouteWeightChargeCommercial weightChargeCommercial;

  private Integer minimumTrips;

  private RlhFeederFscCommercialDTO fscCommercialDTO;

  @Data
  public static class RouteKmChargeCommercial {

    private BillingCycle chargePeriod;

    private RlhFeederKmChargeType chargeType;

    private Integer totalKm;

    private BigDecimal charges;

    /**
     * Starts as an empty list rather than null, so slabs can be added without a null check; the
     * generated setter can still replace it, including with null.
     */
    private List<CommercialSlabDTO> slabs = new ArrayList<>(0);

    private BigDecimal additionalChargePerKm;
  }

  @Data
  public static class RouteWeightChargeCommercial {

    private RlhFeederWeightType weightType;

    private RlhFeederWeightSlabType slabType;

    private RlhFeederWeightChargeType chargeType;

    /**
     * Also starts empty. Its default initial capacity, unlike the zero capacity of the km slab
     * list, affects only allocation and not contents or equality.
     */
    private List<CommercialSlabDTO> slabs = new ArrayList<>();
  }
}
