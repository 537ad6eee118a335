package com.dortavik.compass.vendorcontract.repository.mysql;

import com.dortavik.compass.vendorcontract.entity.mysql.VendorContract;
import com.dortavik.compass.vendorcontractapi.dto.fauji.FaujiVendorDTO;
import com.dortavik.compass.vendorcontractapi.enums.VendorContractStatus;
import com.dortavik.vms.enums.ExpenseType;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

/**
 * Contracts of every expense type. Dates are epoch millis; only is_active rows count.
 */
public interface VendorContractRepository extends JpaRepository<VendorContract, Long> {

  VendorContract findByCodeAndIsActiveIsTrue(String code);

  List<VendorContract> findByEffectiveDateLessThanEqualAndIsActiveIsTrueAndStatusEquals(
      Long effectiveDate, VendorContractStatus status);

  List<VendorContract> findByExpenseTypeAndReferenceAndStatusInAndEffectiveDateLessThanEqualAndExpiryDateGreaterThanEqualAndIsActiveIsTrue(
      ExpenseType expenseType, String reference, List<VendorContractStatus> statuses,
      Long effectiveDate, Long expiryDate);

  List<VendorContract> findByExpiryDateLessThanEqualAndIsActiveIsTrueAndStatusInAndExpenseType(
      Long expiryDate, List<VendorContractStatus> statuses, ExpenseType expenseType);

  List<VendorContract> findByExpiryDateLessThanEqualAndIsActiveIsTrueAndStatusNotIn(
      Long expiryDate, List<VendorContractStatus> statuses);

  /**
   * Codes matching the LIKE pattern, within the given expense types.
   */
  @Query("SELECT vc.code FROM VendorContract vc WHERE vc.code LIKE :pattern"
      + " AND vc.expenseType IN :expenseTypes AND vc.isActive = true ORDER BY vc.code")
  List<String> findContractCodesByPattern(@Param("pattern") String likePattern,
      @Param("expenseTypes") List<ExpenseType> expenseTypes);

  /**
   * Vendors of ACTIVE Fauji contracts, as (vendorCode, vendorName, contractCode).
   */
  @Query("SELECT new com.dortavik.compass.vendorcontractapi.dto.fauji.FaujiVendorDTO("
      + "fcp.vendorCode, fcp.vendorName, vc.code)"
      + " FROM FaujiContractProfile fcp JOIN fcp.vendorContract vc"
      + " WHERE vc.status = com.dortavik.compass.vendorcontractapi.enums.VendorContractStatus.ACTIVE"
      + " AND vc.isActive = true AND fcp.isActive = true")
  List<FaujiVendorDTO> getActiveFaujiVendors();

  /**
   * Contracts in this status whose expiry falls in [from, to).
   */
  @Query("SELECT vc FROM VendorContract vc WHERE vc.status = :status"
      + " AND vc.expenseType = :expenseType AND vc.expiryDate >= :from AND vc.expiryDate < :to"
      + " AND vc.isActive = true")
  List<VendorContract> getExpiredContracts(@Param("status") VendorContractStatus status,
      @Param("expenseType") ExpenseType expenseType, @Param("from") Long from,
      @Param("to") Long to);

  /**
   * The newest ACTIVE contract among these codes of the expense type (given by name), or null.
   */
  @Query(value = "SELECT * FROM vendor_contract WHERE expense_type = :expenseType"
      + " AND code IN (:codes) AND status = 'ACTIVE' AND is_active = 1"
      + " ORDER BY effective_date DESC, id DESC LIMIT 1", nativeQuery = true)
  VendorContract getLatestActiveContract(@Param("expenseType") String expenseType,
      @Param("codes") List<String> codes);

  /**
   * The vendor's RLH_FEEDER contract that is ACTIVE and in force at ts, or null. Should two
   * overlap, the one that took effect last wins.
   */
  @Query(value = "SELECT vc.* FROM vendor_contract vc"
      + " JOIN rlh_feeder_contract_profile p ON p.vendor_contract_id = vc.id AND p.is_active = 1"
      + " WHERE p.vendor_code = :vendorCode AND vc.expense_type = 'RLH_FEEDER'"
      + " AND vc.status = 'ACTIVE' AND vc.is_active = 1"
      + " AND vc.effective_date <= :ts AND vc.expiry_date >= :ts"
      + " ORDER BY vc.effective_date DESC, vc.id DESC LIMIT 1", nativeQuery = true)
  VendorContract getRlhActiveContractAt(@Param("vendorCode") String vendorCode,
      @Param("ts") Long ts);
}
