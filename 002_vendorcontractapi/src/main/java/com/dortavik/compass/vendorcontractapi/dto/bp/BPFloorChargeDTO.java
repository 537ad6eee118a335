/*
 * Extends a commercial charge with a required cut-off floor and an optional per-floor flag.
 */
package com.dortavik.compass.vendorcontractapi.dto.bp;

import com.dortavik.compass.vendorcontractapi.constants.Constants;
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
  @Min(value = 1, message = Constants.FIELD_MIN_VALUE_ERROR_MESSAGE + "0")
  @Max(value = 200, message = Constants.FIELD_MAX_VALUE_ERROR_MESSAGE + "200")
  private Integer cutOffFloor;

  /**
   * Carries no constraint, so it may be null.
   */
  private Boolean isPerFloor;
}
