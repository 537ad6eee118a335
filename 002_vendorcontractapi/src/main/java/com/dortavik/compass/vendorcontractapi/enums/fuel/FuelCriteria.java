/*
 * Two fuel criteria, RS_PER_LT or PERCENTAGE, with no extra data per constant.
 */
package com.dortavik.compass.vendorcontractapi.enums.fuel;

public enum FuelCriteria {
    RS_PER_LT,
    PERCENTAGE
}
