/*
 * Lists four lines of business, PRIME, ZOOM, FREIGHT and CORPORATE, with no extra data.
 */
package com.dortavik.compass.vendorcontractapi.enums;

public enum LineOfBusiness {
    PRIME, ZOOM, FREIGHT, CORPORATE;
}
