/*
 * Two slab billing modes, FLAT or INCREMENTAL, with no extra data.
 */
package com.dortavik.compass.vendorcontractapi.enums.bp;

public enum SlabBillingType {
    FLAT, INCREMENTAL
}
