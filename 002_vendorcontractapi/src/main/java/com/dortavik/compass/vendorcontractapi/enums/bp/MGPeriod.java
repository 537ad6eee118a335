/*
 * Two period values, MONTHLY and FORTNIGHTLY, with no extra data per constant.
 */
package com.dortavik.compass.vendorcontractapi.enums.bp;

public enum MGPeriod {
    MONTHLY, FORTNIGHTLY
}
