/*
 * Maps one row of rp_additional_charges: an extra charge with a type, a free-text description, an
 * amount and a duration, belonging to a single vendor contract. Audit fields come from the base
 * entity.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.rp;

import com.dortavik.compass.vendorcontract.entity.mysql.VendorContract;
import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity;
import com.dortavik.compass.vendorcontractapi.enums.rp.AdditionalChargeType;
import com.dortavik.compass.vendorcontractapi.enums.rp.Duration;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "rp_additional_charges")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class RPAdditionalCharges extends BaseAuditableEntity {

  /**
   * Stored by enum name, so renaming an AdditionalChargeType constant leaves existing rows
   * unreadable. The same holds for duration below.
   */
  @Column(name = "additional_charge_type")
  @Enumerated(EnumType.STRING)
  private AdditionalChargeType chargeType;

  @Column(name = "description")
  private String description;

  @Column(name = "amount")
  private BigDecimal amount;

  @Column(name = "duration")
  @Enumerated(EnumType.STRING)
  private Duration duration;

  /**
   * Lazy: the contract is fetched on first access, which needs an open persistence context.
   */
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "vendor_contract_id")
  private VendorContract vendorContract;
}
