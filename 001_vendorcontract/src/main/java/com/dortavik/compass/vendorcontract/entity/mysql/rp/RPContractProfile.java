/*
 * Maps rp_contract_profile: vendor, site and OU codes, plus a billing cycle and credit period,
 * attached one-to-one to a vendor contract.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.rp;

import com.dortavik.compass.vendorcontract.entity.mysql.VendorContract;
import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity;
import com.dortavik.compass.vendorcontractapi.enums.BillingCycle;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "rp_contract_profile")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class RPContractProfile extends BaseAuditableEntity {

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

  /**
   * Eager by JPA default for one-to-one. This side owns vendor_contract_id.
   */
  @OneToOne
  @JoinColumn(name = "vendor_contract_id")
  private VendorContract vendorContract;

}
