/*
 * Carries the ODA variant of a BP commercial charge. It adds a minimum and maximum rate and a cap
 * on runs per duration to the fields it inherits. Bean Validation checks the rate bounds when the
 * object is validated.
 */
package com.dortavik.compass.vendorcontractapi.dto.bp;

import com.dortavik.compass.vendorcontractapi.constants.Constants;
import com.dortavik.compass.vendorcontractapi.dto.ODAType;
import com.dortavik.compass.vendorcontractapi.enums.rp.Duration;

import java.math.BigDecimal;

import javax.validation.constraints.DecimalMax;
import javax.validation.constraints.DecimalMin;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Data
@EqualsAndHashCode(callSuper=false)
@AllArgsConstructor
@NoArgsConstructor
public class BPODAChargeDTO extends BPCommercialChargeDTO {

	private ODAType odaType;

	@DecimalMin(value = "1.00", message = Constants.FIELD_MIN_VALUE_ERROR_MESSAGE + "0.00")
	@DecimalMax(value = "9999999999.00", message = Constants.FIELD_MAX_VALUE_ERROR_MESSAGE + "9999999999.00")
	private BigDecimal minimumRate;

	@DecimalMin(value = "1.00", message = Constants.FIELD_MIN_VALUE_ERROR_MESSAGE + "0.00")
	@DecimalMax(value = "9999999999.00", message = Constants.FIELD_MAX_VALUE_ERROR_MESSAGE + "9999999999.00")
	private BigDecimal maximumRate;

	private Integer maxAllowedRunsPerDuration;

	private Duration maxAllowedRunsCountDurationType;

}
