/*
 * Weight charge types, a fixed rate per kg or a percentage of basic freight, each with a label.
 */
package com.dortavik.compass.vendorcontractapi.enums.rlhfeeder;

import lombok.Getter;

public enum RlhFeederWeightChargeType {
    FIXED_PER_KG("Fixed Rate Per Kg"),
    PERCENTAGE_OF_BASIC_FREIGHT("Percentage of Basic Freight");

    @Getter
    private String name;

    RlhFeederWeightChargeType(String name) {
        this.name = name;
    }
}
