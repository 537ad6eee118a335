/*
 * Carries a vendor contract event, buildable through Lombok's builder or constructors, and exposes
 * a key joining vendor code and expense type.
 */
package com.dortavik.compass.vendorcontractapi.dto.zoom;

import com.dortavik.vms.enums.ExpenseType;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class VendorContractZoomEventDTO {
  private String vendorCode;
  private String legalEntityName;
  private ExpenseType expenseType;
  private Boolean isAirVendor;
  private String gstin;

  /**
   * Gives "V1|X" for vendorCode V1 and expense constant X; a null expenseType throws
   * NullPointerException, while a null vendorCode yields "null|X".
   */
  public String getKey() {
    return vendorCode + "|" + expenseType.name();
  }
}
