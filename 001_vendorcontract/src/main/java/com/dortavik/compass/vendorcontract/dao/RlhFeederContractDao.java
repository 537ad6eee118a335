/*
 * Declares the same filter count and paged filter fetch as VendorContractDao, but does not extend
 * it and so has no getManagedExpenseTypes.
 */
package com.dortavik.compass.vendorcontract.dao;

import com.dortavik.compass.vendorcontractapi.dto.FilterRequestDTO;
import com.dortavik.compass.vendorcontractapi.dto.VendorContractLiteDTO;

import java.util.List;

public interface RlhFeederContractDao {

  Long getCountByFilter(FilterRequestDTO filterRequestDTO);

  List<VendorContractLiteDTO> getByFilter(
      FilterRequestDTO filterRequestDTO, Integer offset, Integer size);
}
