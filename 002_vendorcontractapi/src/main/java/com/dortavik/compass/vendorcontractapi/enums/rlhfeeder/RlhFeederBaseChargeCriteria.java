/*
 * Base charge criteria, each carrying a readable label.
 */
package com.dortavik.compass.vendorcontractapi.enums.rlhfeeder;

import lombok.Getter;

public enum RlhFeederBaseChargeCriteria {
    NOT_APPLICABLE("Not Applicable"),
    FIXED_ROUTE("Fixed Route"),
    FIXED_KM("Fixed KM Based"),
    VARIABLE_WEIGHT("Variable Weight Based");

    /**
     * Lombok makes getName, which returns this label; the enum's own name() still returns the
     * constant identifier.
     */
    @Getter
    private String name;

    RlhFeederBaseChargeCriteria(String name) {
        this.name = name;
    }
}
