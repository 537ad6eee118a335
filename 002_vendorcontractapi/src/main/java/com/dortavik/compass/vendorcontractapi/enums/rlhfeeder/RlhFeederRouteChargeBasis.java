/*
 * Basis for a route charge, a fixed amount, per km or per kg, each with a label.
 */
package com.dortavik.compass.vendorcontractapi.enums.rlhfeeder;

import lombok.Getter;

public enum RlhFeederRouteChargeBasis {
    FIXED_CHARGE("Fixed Charge"),
    CHARGE_PER_KM("Charge per Km"),
    CHARGE_PER_KG("Charge per Kg");

    @Getter
    private String name;

    RlhFeederRouteChargeBasis(String name) {
        this.name = name;
    }
}
