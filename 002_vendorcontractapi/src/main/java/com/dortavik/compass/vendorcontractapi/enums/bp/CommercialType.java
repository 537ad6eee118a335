/*
 * Lists the kinds of commercial charge, each paired with a readable label that the constructor
 * sets once.
 */
package com.dortavik.compass.vendorcontractapi.enums.bp;

import lombok.Getter;

public enum CommercialType {
    BASE("Base Rate"),
    BRANCH_HANDLING("Branch Handling Charges"),
    MIDDLE_MILE("Middle Mile Cost"),
    ODA("Other Destination Allowances"),
    ADDITIONAL_WEIGHT_CHARGE("Additional Weight Charge"),
    FLOOR_CHARGE("Floor Charge");

    /**
     * Lombok generates getDisplayName for this label.
     */
    @Getter
    private String displayName;

    CommercialType(String displayName) {
        this.displayName = displayName;
    }
}
