package com.dortavik.compass.vendorcontractapi.dto.rlhfeeder;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A vehicle type of RLH feeder contracts, keyed by vehicleId. Serializable: it is cached in a
 * Hazelcast map.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class RlhFeederVehicleDTO implements Serializable {

  private static final long serialVersionUID = 1L;

  private String id;
  private String vehicleId;
  private String name;
  private BigDecimal weightCapacity;
  private BigDecimal volumeCapacity;
  /**
   * New vehicles start active, as in the stored document.
   */
  @Builder.Default
  private Boolean isActive = Boolean.TRUE;
}
