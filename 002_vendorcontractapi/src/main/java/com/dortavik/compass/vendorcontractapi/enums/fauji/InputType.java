/*
 * Two input kinds, attendance and cargo, with no extra data.
 */
package com.dortavik.compass.vendorcontractapi.enums.fauji;

public enum InputType {
    ATTENDANCE,
    CARGO
}
