/*
 * Four durations, from daily to monthly, with no extra data per constant.
 */
package com.dortavik.compass.vendorcontractapi.enums.rp;

public enum Duration {
    DAILY,
    WEEKLY,
    FORTNIGHTLY,
    MONTHLY
}
