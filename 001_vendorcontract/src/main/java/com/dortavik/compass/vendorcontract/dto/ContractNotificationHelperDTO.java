/*
 * Mutable holder for one contract's identifiers, dates, status, organisational unit, rejection
 * details, amounts and vendor list. Lombok supplies accessors and a builder, while four
 * hand-written constructors each fill a different subset of fields, leave the rest null and start
 * the vendor list empty.
 */
package com.dortavik.compass.vendorcontract.dto;

import com.dortavik.compass.vendorcontractapi.enums.LineOfBusiness;
import com.dortavik.compass.vendorcontractapi.enums.VendorContractStatus;
import com.dortavik.vms.dtos.ContractVendorDTO;
import com.dortavik.vms.enums.ExpenseType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Lombok's builder goes through the all-args constructor, which follows field declaration order,
 * so reordering fields changes that constructor's parameter order; builder and no-args instances
 * keep contractVendorDTOS null unless it is set.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ContractNotificationHelperDTO {
  private Long contractId;
  private String contractCode;
  private ExpenseType expenseType;
  private VendorContractStatus contractStatus;
  private Long effectiveDate;
  private Long expiryDate;
  private Integer escalationDuration;
  private String createdBy;
  private String ouName;
  private String ouCode;
  private Long escalationDaysLeft;
  /**
   * Only the hand-written constructors assign an empty ArrayList here, so callers can append
   * vendors without a null check.
   */
  private List<ContractVendorDTO> contractVendorDTOS;
  private Long escalationDate;
  private LineOfBusiness lineOfBusiness;
  private String compassLink;
  private String rejectedBy;
  private String rejectedReason;
  private Long rejectedAt;
  private BigDecimal rentAmount;
  private BigDecimal chargeAmount;


  /**
   * Fills just the id, code, expense type, expiry date and creator; status, effective date and
   * every other field stay null.
   */
  public ContractNotificationHelperDTO(
      Long contractId, String contractCode, ExpenseType expenseType,
      Long expiryDate,
      String createdBy){
    this.contractId = contractId;
    this.contractCode = contractCode;
    this.expenseType = expenseType;
    this.expiryDate = expiryDate;
    this.createdBy = createdBy;
    this.contractVendorDTOS = new ArrayList<>();
  }

  /**
   * Like the five-field constructor but also records the effective date and escalationDuration,
   * with the status left null.
   */
  public ContractNotificationHelperDTO(
      Long contractId, String contractCode, ExpenseType expenseType,
      Long effectiveDate, Long expiryDate, String createdBy,
      Integer escalationDuration){
    this.contractId = contractId;
    this.contractCode = contractCode;
    this.expenseType = expenseType;
    this.effectiveDate = effectiveDate;
    this.expiryDate = expiryDate;
    this.createdBy = createdBy;
    this.escalationDuration =escalationDuration;
    this.contractVendorDTOS = new ArrayList<>();
  }

  public ContractNotificationHelperDTO(
      Long contractId, String contractCode, ExpenseType expenseType, VendorContractStatus contractStatus,
      Long effectiveDate, Long expiryDate,
      String createdBy) {
    this.contractId = contractId;
    this.contractCode = contractCode;
    this.expenseType = expenseType;
    this.contractStatus = contractStatus;
    this.effectiveDate = effectiveDate;
    this.expiryDate = expiryDate;
    this.createdBy = createdBy;
    this.contractVendorDTOS = new ArrayList<>();
  }

  /**
   * The status arrives as text and VendorContractStatus.valueOf must match a constant name
   * exactly: null throws NullPointerException and an unknown name throws IllegalArgumentException.
   * createdBy comes after lineOfBusiness here, unlike the field order.
   */
  public ContractNotificationHelperDTO(
      Long contractId, String contractCode, ExpenseType expenseType, String contractStatus,
      Long effectiveDate, Long expiryDate,
      String ouCode, LineOfBusiness lineOfBusiness, String createdBy, String rejectedBy, String rejectedReason) {
    this.contractId = contractId;
    this.contractCode = contractCode;
    this.expenseType = expenseType;
    this.contractStatus = VendorContractStatus.valueOf(contractStatus);
    this.effectiveDate = effectiveDate;
    this.expiryDate = expiryDate;
    this.createdBy = createdBy;
    this.ouCode = ouCode;
    this.lineOfBusiness = lineOfBusiness;
    this.rejectedBy = rejectedBy;
    this.rejectedReason = rejectedReason;
    this.contractVendorDTOS = new ArrayList<>();
  }

}
