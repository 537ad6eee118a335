/*
 * Lists the states a contract document can be in and derives a document state from a vendor
 * contract status.
 */
package com.dortavik.compass.vendorcontractapi.enums;

public enum ContractDocumentStatus {
    ORPHAN, SELECTED, DORTAVIK_FILLED, FILLED, SIGNED;

    public static ContractDocumentStatus getDocumentStatusBYVendorStatus(
            VendorContractStatus vendorContractStatus) {
        switch (vendorContractStatus) {
            case PENDING_LEGAL_APPROVAL:
                return FILLED;
            case PENDING_CONTRACT_VERIFICATION:
                return SIGNED;
            case PENDING_SIGNED_CONTRACT_UPLOAD:
                return DORTAVIK_FILLED;
            // Every other contract status, such as CREATED or ACTIVE, maps to ORPHAN. A null
            // argument makes the switch throw NullPointerException.
            default:
                return ORPHAN;
        }
    }
}
