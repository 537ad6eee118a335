/*
 * JPA entity for one bp_contract_profile row, holding a vendor's site and OU codes, billing cycle,
 * credit period, and MG period, amount and expiry for a single VendorContract; audit columns come
 * from BaseAuditableEntity.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.bp;

import com.dortavik.compass.vendorcontract.entity.mysql.VendorContract;
import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity;
import com.dortavik.compass.vendorcontractapi.enums.BillingCycle;
import com.dortavik.compass.vendorcontractapi.enums.bp.MGPeriod;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Lombok's builder calls the all-args constructor, while JPA needs the no-args one to create
 * instances when loading rows, so both constructors are kept.
 */
@Getter
@Entity
@Table(name = "bp_contract_profile")
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class BPContractProfile extends BaseAuditableEntity {

  @Column(name = "vendor_code")
  private String vendorCode;

  @Column(name = "site_code")
  private String siteCode;

  @Column(name = "ou_code")
  private String ouCode;

  @Column(name = "ou_type")
  private String ouType;

  @Column(name = "billing_cycle")
  private BillingCycle billingCycle;

  @Column(name = "credit_period")
  private Long creditPeriod;

  @OneToOne
  @JoinColumn(name = "vendor_contract_id")
  private VendorContract vendorContract;

  @Column(name = "mg_period")
  @Enumerated(EnumType.STRING)
  private MGPeriod mgPeriod;

  @Column(name = "mg_amount")
  private BigDecimal mgAmount;

  @Column(name = "mg_expiry_date")
  private Long mgExpiryDate;
}
