/*
 * Commercial charge kinds with labels; BASE and its label match the bp CommercialType, a separate
 * enum in another package.
 */
package com.dortavik.compass.vendorcontractapi.enums.rp;

import lombok.Getter;

public enum CommercialType {
    BASE("Base Rate"),
    INCENTIVES("Incentives"),
    HANDLING("Handling Charges");

    @Getter
    private String displayName;

    CommercialType(String displayName) {
        this.displayName = displayName;
    }
}
