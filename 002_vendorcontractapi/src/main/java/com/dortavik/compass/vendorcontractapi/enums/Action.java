/*
 * Lists three actions, VIEW, EDIT and MAKER, with no extra data or behaviour.
 */
package com.dortavik.compass.vendorcontractapi.enums;

public enum Action {
    VIEW, EDIT, MAKER
}
