/*
 * Maps one rent_additional_payments row, a deposit of some type and amount with a vendor code, to
 * the RentContractCommercial that lists it among its payments.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.rent;

import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity;
import com.dortavik.compass.vendorcontractapi.enums.DepositType;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Table(name = "rent_additional_payments")
public class RentAdditionalPayments extends BaseAuditableEntity {

  /**
   * Kept as the constant's name, so renaming a DepositType constant breaks older rows while
   * reordering constants does not.
   */
  @Column(name = "deposit_type")
  @Enumerated(EnumType.STRING)
  private DepositType depositType;

  @Column(name = "deposit_amount")
  private BigDecimal depositAmount;

  @Column(name = "vendor_code")
  private String vendorCode;

  /**
   * This field writes rent_contract_commercial_id, so it must be set for the row to join its
   * contract.
   */
  @ManyToOne
  @JoinColumn(name = "rent_contract_commercial_id")
  private RentContractCommercial rentContractCommercial;
}
