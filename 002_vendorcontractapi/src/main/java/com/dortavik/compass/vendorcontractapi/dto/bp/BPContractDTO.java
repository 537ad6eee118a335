/*
 * Carries a BP contract on top of the shared vendor contract fields: a required profile plus
 * optional pickup and delivery commercials, all validated in cascade.
 */
package com.dortavik.compass.vendorcontractapi.dto.bp;

import com.dortavik.compass.vendorcontractapi.constants.Constants;
import com.dortavik.compass.vendorcontractapi.dto.VendorContractDTO;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@AllArgsConstructor
@Data
public class BPContractDTO extends VendorContractDTO {

  @Valid
  @NotNull
  private BPContractProfileDTO contractProfileDTO;
  @Valid
  private BPContractCommercialDTO pickupCommercial;
  @Valid
  private BPContractCommercialDTO deliveryCommercial;

  /**
   * Joins the vendor code and the OU code with Constants.DASH; a null profile or null OU details
   * throws NullPointerException.
   */
  @Override
  public String getReference() {
    return this.contractProfileDTO.getVendorCode() + Constants.DASH + this.contractProfileDTO.getOuDetails().getOuCode();
  }
}
