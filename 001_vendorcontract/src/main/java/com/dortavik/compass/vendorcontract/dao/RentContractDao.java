/*
 * Extends the common contract DAO with rent-specific lookups: charge types, contracts due for
 * escalation, expiry or rejection notifications, and contracts that overlap for an expense type
 * and OU.
 */
package com.dortavik.compass.vendorcontract.dao;

import com.dortavik.compass.vendorcontract.dto.ContractNotificationHelperDTO;
import com.dortavik.compass.vendorcontract.entity.mysql.VendorContract;
import com.dortavik.compass.vendorcontractapi.enums.VendorContractStatus;
import com.dortavik.vms.enums.ExpenseType;

import java.util.List;

public interface RentContractDao extends VendorContractDao {

  List<String> getChargeType();

  List<ContractNotificationHelperDTO> getContractsForEscalationNotification(
      VendorContractStatus status, Long timestamp, Integer page, Integer size);

  List<ContractNotificationHelperDTO> getContractsForExpiryNotification(
      VendorContractStatus status, Integer page, Integer size);

  ContractNotificationHelperDTO getContractsForRejectionNotification(VendorContract vendorContract);

  /**
   * Takes a list of statuses, so a caller can match overlaps across several contract states at
   * once.
   */
  List<VendorContract> getRentOverlappingContract(
      ExpenseType expenseType, String ouCode, List<VendorContractStatus> statuses);
}
