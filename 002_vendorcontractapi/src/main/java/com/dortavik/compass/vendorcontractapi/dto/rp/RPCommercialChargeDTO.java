/*
 * Carries one commercial charge for an RP contract: the weight and charge types, how slabs are
 * typed and billed, the freight components it covers and its set of slabs. Bean validation marks
 * most of these parts as required.
 */
package com.dortavik.compass.vendorcontractapi.dto.rp;

import com.dortavik.compass.vendorcontractapi.enums.ChargeType;
import com.dortavik.compass.vendorcontractapi.enums.WeightType;
import com.dortavik.compass.vendorcontractapi.enums.bp.SlabBillingType;
import com.dortavik.compass.vendorcontractapi.enums.bp.SlabType;
import com.dortavik.compass.vendorcontractapi.enums.rp.FreightComponent;

import java.util.List;
import java.util.Set;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Data
@Builder
public class RPCommercialChargeDTO {

  private WeightType weightType;

  @NotNull
  private ChargeType chargeType;

  @NotNull
  private SlabType slabType;

  /**
   * When the builder is not given a value, it uses FLAT.
   */
  @NotNull
  @Builder.Default
  private SlabBillingType slabBillingType = SlabBillingType.FLAT;

  @NotNull
  List<FreightComponent> freightComponents;

  @NotNull
  @Valid
  Set<RPSlabDTO> slabDTOS;
}
