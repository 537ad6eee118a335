/*
 * Holds one commercial charge of a BP contract for bean validation: the service request and charge
 * type, slab applicability, slab type and billing, and the slabs. Lombok adds accessors, a builder
 * and constructors.
 */
package com.dortavik.compass.vendorcontractapi.dto.bp;

import com.dortavik.compass.vendorcontractapi.enums.ChargeType;
import com.dortavik.compass.vendorcontractapi.enums.WeightType;
import com.dortavik.compass.vendorcontractapi.enums.bp.ServiceRequestType;
import com.dortavik.compass.vendorcontractapi.enums.bp.SlabBillingType;
import com.dortavik.compass.vendorcontractapi.enums.bp.SlabType;

import java.util.Set;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class BPCommercialChargeDTO {
  @NotNull
  private ServiceRequestType serviceRequestType;
  private WeightType weightType;
  @NotNull
  private ChargeType chargeType;
  @NotNull
  private String slabApplicability;
  @NotNull
  private SlabType slabType;
  @NotNull
  private SlabBillingType slabBillingType;
  @NotNull
  @Valid
  Set<BPSlabDTO> slabDTOS;
}
