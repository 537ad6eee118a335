/*
 * Two FSC clause kinds, mileage or component, each with a readable label.
 */
package com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.fsc;

import lombok.Getter;

public enum FscClause {
    MILEAGE("Mileage Clause"),
    COMPONENT("Component Clause");

    @Getter
    private String name;

    FscClause(String name) {
        this.name = name;
    }
}
