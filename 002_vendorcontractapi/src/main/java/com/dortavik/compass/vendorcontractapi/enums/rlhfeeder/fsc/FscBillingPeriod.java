/*
 * Billing periods, each with a label and a maximum value.
 */
package com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.fsc;

import lombok.Getter;

public enum FscBillingPeriod {
    FORTNIGHTLY("Fortnightly", 15),
    MONTHLY("Monthly",31);

    @Getter
    private String name;

    /**
     * Holds 15 for FORTNIGHTLY and 31 for MONTHLY; only the constructor sets it.
     */
    @Getter
    private Integer maxValue;

    FscBillingPeriod(String name, Integer maxValue) {
        this.name = name;
        this.maxValue = maxValue;
    }
}
