/*
 * Enumerates the units a charge is priced against, each paired with a readable label such as "Per
 * Ton" held in a private field.
 */
package com.dortavik.compass.vendorcontractapi.enums;

public enum ChargeBasis {

    PER_TON("Per Ton"), PER_HOUR("Per Hour"), PER_DAY("Per Day"), PER_MONTH("Per Month");

    private String name;

    ChargeBasis(String name) {
        this.name = name;
    }
}
