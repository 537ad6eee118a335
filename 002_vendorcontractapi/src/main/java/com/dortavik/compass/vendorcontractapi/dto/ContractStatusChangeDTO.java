/*
 * Carries a contract code and a new status, both required under bean validation, plus an optional
 * rejection reason and hash.
 */
package com.dortavik.compass.vendorcontractapi.dto;

import com.dortavik.compass.vendorcontractapi.enums.VendorContractStatus;

import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class ContractStatusChangeDTO {
    @NotNull
    private String contractCode;
    @NotNull
    private VendorContractStatus newStatus;
    private String rejectionReason;
    private String updatedHash;
}
