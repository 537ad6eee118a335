/*
 * Distinguishes two kinds of charge, FIXED and FREIGHT, with no extra data.
 */
package com.dortavik.compass.vendorcontractapi.enums;

public enum ChargeType {
    FIXED, FREIGHT
}
