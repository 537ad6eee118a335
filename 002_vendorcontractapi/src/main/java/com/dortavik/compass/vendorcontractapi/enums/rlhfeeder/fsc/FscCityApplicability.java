/*
 * Picks which city FSC applies to, the origin or a fixed one, with labels.
 */
package com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.fsc;

import lombok.Getter;

public enum FscCityApplicability {
    ORIGIN("Origin"),
    FIXED("Fixed");

    @Getter
    private String name;

    FscCityApplicability(String name) {
        this.name = name;
    }
}
