/*
 * Two charge kinds, accommodation and food, with no extra data.
 */
package com.dortavik.compass.vendorcontractapi.enums.fauji;

public enum FaujiChargeType {
    ACCOMMODATION, FOOD
}
