/*
 * JPA entity for the manpower_contract_profile table, holding a vendor's code, name, parent code,
 * billing cycle and credit period. It owns a one-to-one link to a VendorContract. Lombok generates
 * the accessors, constructors and builder.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.manpower;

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
@Table(name = "manpower_contract_profile")
@Getter
@Setter
@FieldDefaults(level = AccessLevel.PRIVATE)
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class ManpowerContractProfile extends BaseAuditableEntity {

  @Column(name = "vendor_code")
  String vendorCode;

  @Column(name = "vendor_name")
  String vendorName;

  @Column(name = "parent_code")
  String parentCode;

  @Column(name = "billing_cycle")
  BillingCycle billingCycle;

  @Column(name = "credit_period")
  Long creditPeriod;

  /**
   * The contract is loaded only when first accessed. Cascade ALL carries persist, merge and remove
   * through, so deleting a profile also deletes its VendorContract.
   */
  @OneToOne(fetch = FetchType.LAZY, cascade = CascadeType.ALL)
  @JoinColumn(name = "vendor_contract_id")
  VendorContract vendorContract;
}
