/*
 * Enumerates billing cycle lengths, from daily through weekly and fortnightly to monthly.
 */
package com.dortavik.compass.vendorcontractapi.enums;

public enum BillingCycle {
    DAILY, WEEKLY, FORTNIGHTLY, MONTHLY
}
