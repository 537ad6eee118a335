/*
 * Distinguishes the ACTUAL weight from the CHARGED weight, with no extra data.
 */
package com.dortavik.compass.vendorcontractapi.enums;

public enum WeightType {
    ACTUAL, CHARGED
}
