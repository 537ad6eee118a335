/*
 * Holds the single OU entity name constant, FUEL_CONTRACT_DETAILS, with no other members.
 */
package com.dortavik.compass.vendorcontractapi.enums;

public enum OUEntityName {
    FUEL_CONTRACT_DETAILS;
}
