/*
 * Holds optional lists of filter criteria: vendor, parent, contract and OU codes, expense types
 * and contract statuses. It is filled through the Lombok builder, the all-args constructor or the
 * setters, and only setExpenseTypes returns the object for chaining.
 */
package com.dortavik.compass.vendorcontractapi.dto;

import com.dortavik.compass.vendorcontractapi.enums.VendorContractStatus;
import com.dortavik.vms.enums.ExpenseType;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.NoArgsConstructor;

@Builder
@AllArgsConstructor
@NoArgsConstructor
public class FilterRequestDTO {
  /**
   * Every list stays null unless set, and no field carries validation, so readers must handle null
   * lists as well as empty ones.
   */
  private List<String> vendorCodes;
  private List<ExpenseType> expenseTypes;
  private List<String> parentCodes;
  private List<VendorContractStatus> contractStatuses;
  private List<String> contractCodes;
  private List<String> ouCodes;

  // Returns this so the call can be chained.
  public FilterRequestDTO setExpenseTypes(List<ExpenseType> expenseTypes) {
    this.expenseTypes = expenseTypes;
    return this;
  }

  public List<String> getVendorCodes() {
    return vendorCodes;
  }

  public List<ExpenseType> getExpenseTypes() {
    return expenseTypes;
  }

  public List<String> getParentCodes() {
    return parentCodes;
  }

  public List<VendorContractStatus> getContractStatuses() {
    return contractStatuses;
  }

  public List<String> getContractCodes() {
    return contractCodes;
  }


  public List<String> getOuCodes() {
    return ouCodes;
  }

  /**
   * Setters store the caller's list reference without copying, so later changes to that list are
   * visible through this object.
   */
  public void setVendorCodes(List<String> vendorCodes) {
    this.vendorCodes = vendorCodes;
  }

  public void setParentCodes(List<String> parentCodes) {
    this.parentCodes = parentCodes;
  }

  public void setContractStatuses(List<VendorContractStatus> contractStatuses) {
    this.contractStatuses = contractStatuses;
  }

  public void setContractCodes(List<String> contractCodes) {
    this.contractCodes = contractCodes;
  }

  

  public void setOuCodes(List<String> ouCodes) {
    this.ouCodes = ouCodes;
  }
}
