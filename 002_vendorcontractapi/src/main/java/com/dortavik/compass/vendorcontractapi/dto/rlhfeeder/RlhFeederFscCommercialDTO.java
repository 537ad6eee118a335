/*
 * Carries one set of Fsc commercial terms as a mutable bean, with a Lombok getter and setter for
 * every field plus equals, hashCode and toString over all of them. Most fields pair an enum choice
 * with the values it qualifies: base diesel rate, cities, billing diesel rate and period, and
 * tolerance. No field has a default, so each starts as null.
 */
package com.dortavik.compass.vendorcontractapi.dto.rlhfeeder;

import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.fsc.FscApplicability;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.fsc.FscBaseDieselRateDerivation;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.fsc.FscBillingDieselRateDerivation;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.fsc.FscBillingPeriod;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.fsc.FscCityApplicability;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.fsc.FscClause;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.fsc.FscToleranceApplicability;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.fsc.FscToleranceType;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Equality and hash code also cover the map and list fields, so the hash changes whenever a setter
 * changes any field.
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class RlhFeederFscCommercialDTO {

    private FscApplicability applicability;
    private FscClause clause;
    private BigDecimal component;
    private Map<String, BigDecimal> vehicleMileage;
    private BigDecimal defaultVehicleMileage;
    private FscBaseDieselRateDerivation baseDieselRateDerivation;
    private Long baseDieselRateDate;
    private BigDecimal manualDieselPrice;
    private FscCityApplicability cityApplicability;
    private List<String> cities;
    private FscBillingDieselRateDerivation billingDieselRateDerivation;
    private FscBillingPeriod billingPeriod;
    private Integer dayOfPeriod;
    private FscToleranceApplicability toleranceApplicability;
    private FscToleranceType toleranceType;
    private BigDecimal toleranceAmount;

}
