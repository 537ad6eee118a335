/*
 * Lists service request kinds with readable labels; the combined kind is a constant of its own,
 * not two flags.
 */
package com.dortavik.compass.vendorcontractapi.enums.bp;

import lombok.Getter;

public enum ServiceRequestType {
    DELIVERY("Delivery"),
    PICKUP("Pickup"),
    PICKUP_DELIVERY("Pickup + Delivery");

    @Getter
    private String displayName;

    ServiceRequestType(String displayName) {
        this.displayName = displayName;
    }
}
