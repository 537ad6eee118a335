/*
 * Says whether a tolerance is given in rupees or as a percentage, with labels.
 */
package com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.fsc;

import lombok.Getter;

public enum FscToleranceType {
    RUPEE("Rupee"),
    PERCENTAGE("Percentage");

    @Getter
    private String name;

    FscToleranceType(String name) {
        this.name = name;
    }
}
