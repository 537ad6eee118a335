/*
 * Fallback charge criteria with labels; FIXED_KM and VARIABLE_WEIGHT share names and labels with
 * the base criteria constants.
 */
package com.dortavik.compass.vendorcontractapi.enums.rlhfeeder;

import lombok.Getter;

public enum RlhFeederFallbackChargeCriteria {
    NO_FALLBACK("No Fallback"),
    FIXED_KM("Fixed KM Based"),
    VARIABLE_WEIGHT("Variable Weight Based");

    @Getter
    private String name;

    RlhFeederFallbackChargeCriteria(String name) {
        this.name = name;
    }
}
