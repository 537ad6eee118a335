/*
 * Common contract for each expense-specific DAO: the count and paged fetch of lite contract DTOs
 * for a filter request.
 */
package com.dortavik.compass.vendorcontract.dao;

import com.dortavik.compass.vendorcontractapi.dto.FilterRequestDTO;
import com.dortavik.compass.vendorcontractapi.dto.VendorContractLiteDTO;
import com.dortavik.vms.enums.ExpenseType;

import java.util.List;
import java.util.Set;

public interface VendorContractDao {

  /**
   * The implementations shown call this from their PostConstruct hook and register themselves in
   * ExpenseDaoHandlerRegistry under each returned type.
   */
  Set<ExpenseType> getManagedExpenseTypes();

  Long getCountByFilter(FilterRequestDTO filterRequestDTO);

  List<VendorContractLiteDTO> getByFilter(
      FilterRequestDTO filterRequestDTO, Integer offset, Integer size);
}
