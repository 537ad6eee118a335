/*
 * Says whether the base diesel rate is entered manually or system calculated, with readable
 * labels.
 */
package com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.fsc;

import lombok.Getter;

public enum FscBaseDieselRateDerivation {
    MANUAL("Manual"),
    SYSTEM_CALCULATED("System Calculated");

    @Getter
    private String name;

    FscBaseDieselRateDerivation(String name) {
        this.name = name;
    }
}
