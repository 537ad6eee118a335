package com.dortavik.compass.vendorcontractapi.dto.bp;

import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@EqualsAndHashCode(callSuper = true)
@Data
@AllArgsConstructor
@NoArgsConstructor
public class BPFloorChargeDTO extends BPCommercialChargeDTO {

  @NotNull
  @Min(value = 1, message = " field must be greater than 0")
  @Max(value = 200, message = " field must be Less than or Equal To 200")
  private Integer cutOffFloor;

  private Boolean isPerFloor;
}
