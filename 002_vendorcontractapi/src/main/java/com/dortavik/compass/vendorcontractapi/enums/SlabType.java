/*
 * Lists the slab kinds: discount, loyalty points and cashback, with no extra data.
 */
package com.dortavik.compass.vendorcontractapi.enums;

public enum SlabType {
    DISCOUNT, LOYALTY_POINTS, CASHBACK;
}
