/*
 * Names two kinds of deposit, RENTAL and ELECTRICITY, with no extra data.
 */
package com.dortavik.compass.vendorcontractapi.enums;

public enum DepositType {
    RENTAL, ELECTRICITY
}
