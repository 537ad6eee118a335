/*
 * Carries one vendor's monthly rental terms: a pattern-checked vendor code, descriptive names, a
 * required monthly rent and optional further charges, with Lombok generating accessors, both
 * constructors and a builder.
 */
package com.dortavik.compass.vendorcontractapi.dto.rent;

import com.dortavik.compass.vendorcontractapi.annotations.BillingComponent;
import com.dortavik.compass.vendorcontractapi.annotations.UniqueKeyGetter;
import com.dortavik.compass.vendorcontractapi.constants.Constants;

import java.math.BigDecimal;
import java.util.List;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.FieldDefaults;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Builder
@FieldDefaults(level = AccessLevel.PRIVATE)
public class RentMonthlyRentalDTO {

	@NotNull
	@Pattern(regexp = "V-[A-Z][0-9]{5}", message = Constants.VENDOR_CODE_INVALID_ERROR_MESSAGE)
	String vendorCode;

	String vendorName;

	String parentName;

	@NotNull(message = Constants.NULL_MESSAGE)
	BigDecimal monthlyRent;

	List<RentChargeDTO> otherCharges;

	/**
	 * The vendor code serves as this record's unique key.
	 */
	@UniqueKeyGetter
	public String key() {
		return vendorCode;
	}

	@BillingComponent(name = "Monthly Rent")
	public BigDecimal getMonthlyRent() {
		return monthlyRent;
	}
}
