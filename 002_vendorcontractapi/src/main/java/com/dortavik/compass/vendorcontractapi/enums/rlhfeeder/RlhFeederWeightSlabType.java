/*
 * Weight slab measures with labels; the constant names match those of the bp SlabType enum.
 */
package com.dortavik.compass.vendorcontractapi.enums.rlhfeeder;

import lombok.Getter;

public enum RlhFeederWeightSlabType {
    TONS_PER_MONTH("Tons Per Month"),
    FREIGHT_PER_MONTH("Freight Per Month");

    @Getter
    private String name;

    RlhFeederWeightSlabType(String name) {
        this.name = name;
    }
}
