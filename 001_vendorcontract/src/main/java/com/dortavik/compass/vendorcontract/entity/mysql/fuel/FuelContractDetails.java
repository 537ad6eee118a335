/*
 * JPA entity for the fuel_contract_details table, holding a vendor's fuel terms at a site: billing
 * cycle, credit period, and the FuelCriteria values that drive discount and loyalty points. It
 * links one-to-one to a PumpType and a VendorContract. Lombok generates the accessors, both
 * constructors and a builder, and the class inherits from BaseAuditableEntity.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.fuel;

import com.dortavik.compass.vendorcontract.entity.mysql.VendorContract;
import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity;
import com.dortavik.compass.vendorcontractapi.enums.BillingCycle;
import com.dortavik.compass.vendorcontractapi.enums.fuel.FuelCriteria;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.FieldDefaults;

@Entity
@Table(name = "fuel_contract_details")
@Getter
@Setter
@FieldDefaults(level = AccessLevel.PRIVATE)
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class FuelContractDetails extends BaseAuditableEntity {

  @Column(name = "site_code")
  String siteCode;

  @Column(name = "vendor_code")
  String vendorCode;

  /**
   * No cascade is declared, so the PumpType must already be persisted before a row refers to it
   * through pump_type_id.
   */
  @OneToOne
  @JoinColumn(name = "pump_type_id")
  PumpType pumpType;

  @OneToOne
  @JoinColumn(name = "fuel_vendor_contract_id")
  VendorContract vendorContract;

  /**
   * STRING storage keeps the constant's name, so reordering BillingCycle constants is harmless but
   * renaming one leaves stored rows unreadable.
   */
  @Column(name = "billing_cycle")
  @Enumerated(EnumType.STRING)
  BillingCycle billingCycle;

  @Column(name = "credit_period")
  Long creditPeriod;

  @Column(name = "discount_basis")
  @Enumerated(EnumType.STRING)
  FuelCriteria discountBasis;

  @Column(name = "loyalty_points_basis")
  @Enumerated(EnumType.STRING)
  FuelCriteria loyaltyPointsBasis;
}
