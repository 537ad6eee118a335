/*
 * Flags whether FSC applies, as an enum with readable labels rather than a boolean.
 */
package com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.fsc;

import lombok.Getter;

public enum FscApplicability {
    APPLICABLE("Applicable"),
    NOT_APPLICABLE("Not Applicable");

    @Getter
    private String name;

    FscApplicability(String name) {
        this.name = name;
    }
}
