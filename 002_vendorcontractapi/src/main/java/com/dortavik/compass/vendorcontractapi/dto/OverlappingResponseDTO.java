/*
 * Reports whether any overlap exists and lists each overlapping contract as a nested
 * OverlappingContractDTO. Each entry holds the contract's date window, overlap length in days,
 * code, address, vendors and a vendor-validity flag.
 */
package com.dortavik.compass.vendorcontractapi.dto;

import com.dortavik.vms.dtos.ContractVendorDTO;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class OverlappingResponseDTO {
  private Boolean isOverlapping;
  /**
   * Package-private, unlike its siblings, but Lombok still generates public accessors and a
   * builder method for it.
   */
  List<OverlappingContractDTO> overlappingContractDTOList;

  @Getter
  @Setter
  @AllArgsConstructor
  @NoArgsConstructor
  @Builder
  public static class OverlappingContractDTO {
    private Long effectiveDate;
    private Long expiryDate;
    private Integer overlappingDays;
    private String contractCode;
    private String addressLine;
    private List<ContractVendorDTO> contractVendorDTOList;
    private Boolean isValidVendor;
  }
}
