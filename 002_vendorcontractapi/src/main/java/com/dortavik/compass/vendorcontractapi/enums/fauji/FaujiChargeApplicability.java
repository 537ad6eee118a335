/*
 * Says whether a charge applies per billing period or per labour.
 */
package com.dortavik.compass.vendorcontractapi.enums.fauji;

public enum FaujiChargeApplicability {

    PER_BILLING_PERIOD, PER_LABOUR
}
