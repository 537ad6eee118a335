/*
 * Two KM charge types, fixed or slab based, each with a readable label.
 */
package com.dortavik.compass.vendorcontractapi.enums.rlhfeeder;

import lombok.Getter;

public enum RlhFeederKmChargeType {
    FIXED ("Fixed"),
    SLAB_BASED("Slab Based");

    @Getter
    private String name;

    RlhFeederKmChargeType(String name) {
        this.name = name;
    }
}
