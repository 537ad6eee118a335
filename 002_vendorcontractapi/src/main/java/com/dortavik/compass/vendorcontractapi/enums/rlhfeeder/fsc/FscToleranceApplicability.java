/*
 * Flags whether a tolerance applies, with labels; the constants match those of FscApplicability.
 */
package com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.fsc;

import lombok.Getter;

public enum FscToleranceApplicability {
    APPLICABLE("Applicable"),
    NOT_APPLICABLE("Not Applicable");

    @Getter
    private String name;

    FscToleranceApplicability(String name) {
        this.name = name;
    }
}
