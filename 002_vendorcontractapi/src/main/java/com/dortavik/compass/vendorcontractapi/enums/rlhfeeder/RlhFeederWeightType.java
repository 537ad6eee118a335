/*
 * Selects actual or charged weight, each with a readable label.
 */
package com.dortavik.compass.vendorcontractapi.enums.rlhfeeder;

import lombok.Getter;

public enum RlhFeederWeightType {
    ACTUAL("Actual Weight"),
    CHARGED("Charged Weight");

    @Getter
    private String name;

    RlhFeederWeightType(String name) {
        this.name = name;
    }
}
