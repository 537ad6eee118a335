/*
 * Groups an RP contract's commercial terms: the base, handling and incentive charges plus sets of
 * additional and exceptional commercials.
 */
package com.dortavik.compass.vendorcontractapi.dto.rp;

import java.util.Set;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Builder
@Data
public class RPContractCommercialDTO {

  @NotNull
  @Valid
  private RPCommercialChargeDTO baseCharge;
  @Valid
  private RPCommercialChargeDTO handlingCharge;
  @Valid
  private RPCommercialChargeDTO incentive;
  @Valid
  private Set<RPAdditionalChargeDTO> rpAdditionalChargeDTOS;
  @Valid
  private Set<RPExceptionalCommercialDTO> exceptionalCommercialDTOS;
}
