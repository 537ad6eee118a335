/*
 * Names the three kinds of entity that slabs can be attached to.
 */
package com.dortavik.compass.vendorcontractapi.enums;

public enum SlabEntityName {
    FUEL_CONTRACT_DETAILS,
    PUMP_TYPE,
    BP_CONTRACT_COMMERCIAL;
}
