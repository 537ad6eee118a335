/*
 * Additional charge kinds; MAINTENANCE is the only constant.
 */
package com.dortavik.compass.vendorcontractapi.enums.rp;

public enum AdditionalChargeType {

    MAINTENANCE
}
