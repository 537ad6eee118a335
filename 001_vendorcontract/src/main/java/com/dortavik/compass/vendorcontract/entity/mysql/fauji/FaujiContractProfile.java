/*
 * Maps a Fauji contract profile holding billing cycle, credit period and vendor identity. It is
 * linked one-to-one to a VendorContract through the vendor_contract_id column in this table, and
 * that contract is loaded lazily on first access.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.fauji;

import com.dortavik.compass.vendorcontract.entity.mysql.VendorContract;
import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity;
import com.dortavik.compass.vendorcontractapi.enums.BillingCycle;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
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
@Table(name = "fauji_contract_profile")
@Getter
@Setter
@FieldDefaults(level = AccessLevel.PRIVATE)
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class FaujiContractProfile extends BaseAuditableEntity {

  @Column(name = "billing_cycle")
  private BillingCycle billingCycle;

  @Column(name = "credit_period")
  private Long creditPeriod;

  @Column(name = "vendor_code")
  private String vendorCode;

  @Column(name = "vendor_name")
  private String vendorName;

  @Column(name = "parent_code")
  private String parentCode;

  /**
   * Cascade ALL means saving a profile also saves its VendorContract, and removing a profile
   * removes that contract too.
   */
  @OneToOne(fetch = FetchType.LAZY, cascade = CascadeType.ALL)
  @JoinColumn(name = "vendor_contract_id")
  private VendorContract vendorContract;

}
