/*
 * Two slab measures, tons per month or freight per month.
 */
package com.dortavik.compass.vendorcontractapi.enums.bp;

public enum SlabType {
    TONS_PER_MONTH, FREIGHT_PER_MONTH
}
