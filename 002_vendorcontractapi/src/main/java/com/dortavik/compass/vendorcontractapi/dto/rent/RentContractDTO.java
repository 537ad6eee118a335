/*
 * Rent form of a vendor contract that adds a profile, commercial terms, monthly rentals and
 * additional payments to VendorContractDTO. @Valid cascades validation into the profile and
 * commercial objects only; the two lists carry no @Valid, so their entries are not checked from
 * here.
 */
package com.dortavik.compass.vendorcontractapi.dto.rent;

import com.dortavik.compass.vendorcontractapi.dto.VendorContractDTO;

import java.util.List;

import javax.validation.Valid;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class RentContractDTO extends VendorContractDTO {

  @Valid
  private RentContractProfileDTO rentContractProfileDTO;

  @Valid
  private RentContractCommercialDTO rentContractCommercialDTO;

  private List<RentMonthlyRentalDTO> vendorMonthlyRentals;

  private List<RentAdditionalPaymentsDTO> additionalPayments;

}
