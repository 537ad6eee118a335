/*
 * Groups the charges that make up one BP commercial, with each charge validated in cascade.
 */
package com.dortavik.compass.vendorcontractapi.dto.bp;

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
public class BPContractCommercialDTO {
  @Valid
  @NotNull
  private BPCommercialChargeDTO baseCharge;
  @Valid
  private BPCommercialChargeDTO branchHandlingCharge;
  @Valid
  private BPCommercialChargeDTO middleMileCharge;
  @Valid
  private Set<BPODAChargeDTO> odaChargeDTOS;
  @Valid
  private BPFloorChargeDTO floorChargeDTO;
  @Valid
  private BPCommercialChargeDTO additionalWeightCharge;
  @Valid
  private Set<BPExceptionalCommercialDTO> exceptionalCommercialDTOS;
}
