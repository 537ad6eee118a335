/*
 * Tags exception groups by pin code, client code or both, each with an order number. The combined
 * client-and-pin type has the lowest value, 1.
 */
package com.dortavik.compass.vendorcontractapi.enums;

public enum ExceptionalGroupType {
    PIN_CODE(3), CLIENT_CODE(2), CLIENT_PIN_CODE(1);
    
    private final int order;
    
    private ExceptionalGroupType(int order) {
        this.order = order;
    }
    
    public int getOrder() {
        return order;
    }
}
