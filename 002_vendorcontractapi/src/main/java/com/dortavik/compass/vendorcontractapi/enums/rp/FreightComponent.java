/*
 * Lists freight components, each paired with a readable label that the Lombok getter
 * getDisplayName returns; TOTAL_FREIGHT and DISCOUNTS sit in the same list as the single charges.
 */
package com.dortavik.compass.vendorcontractapi.enums.rp;

import lombok.Getter;

public enum FreightComponent {
    /**
     * The constant order fixes ordinal() and the order of values(), so inserting a constant shifts
     * the ordinals of every constant after it.
     */
    BASIC_FREIGHT("Basic Freight"),
    TOTAL_FREIGHT("Total Freight"),
    LIABILITY("Liability"),
    FUEL_SURCHARGE("Fuel Surcharge"),
    PROCESSING_CHARGES("Processing Charges"),
    GREEN_TAX("Green Tax"),
    ODA("ODA"),
    HANDLING_CHARGES("Handling Charges"),
    APPOINTMENT_DELIVERY("Appointment Delivery"),
    MALL_DELIVERY("Mall Delivery"),
    FOD("FOD"),
    /**
     * This label holds a slash, which the identifier cannot.
     */
    COD_DOD("COD/DOD"),
    HARD_COPY_POD("Hard-copy POD"),
    OTHER_ADJUSTMENTS("Other Adjustments"),
    METRO_CONGESTION("Metro Congestion"),
    CANTEEN_DELIVERY("Canteen Delivery"),
    HAZARDOUS_HANDLING("Hazardous Handling"),
    LIQUID_HANDLING("Liquid Handling"),
    SEZ_DELIVERY("Sez Delivery"),
    GOVERNMENT_COMPOUND_DELIVERY("Government Compound Delivery"),
    RAILWAY_DELIVERY("Railway Delivery"),
    HIGHER_FLOOR_DELIVERY("Higher Floor Delivery"),
    DELIVERY_REATTEMPT("Delivery Reattempt"),
    DISCOUNTS("Discounts");

    @Getter
    private String displayName;

    FreightComponent(String displayName) {
        this.displayName = displayName;
    }
}
