/*
 * Holds the two outcomes of a state transition, APPROVE and REJECT.
 */
package com.dortavik.compass.vendorcontractapi.enums;

public enum StateTransitionAction {
    APPROVE, REJECT
}
