/*
 * Chooses how the billing diesel rate date is picked, the trip start date or a specific day in the
 * period, with labels.
 */
package com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.fsc;

import lombok.Getter;

public enum FscBillingDieselRateDerivation {
    TRIP_START_DATE("Trip Start Date"),
    SPECIFIC_DAY_IN_PERIOD("Specific Day in Period");

    @Getter
    private String name;

    FscBillingDieselRateDerivation(String name) {
        this.name = name;
    }
}
