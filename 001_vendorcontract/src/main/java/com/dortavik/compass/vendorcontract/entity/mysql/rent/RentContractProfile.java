/*
 * Maps a rent contract's profile, namely line of business, OU type and code, replaced contract
 * code and property area. It has lazy one-to-one links to its Address and its VendorContract. Both
 * links cascade every operation, so persisting, merging or removing a profile does the same to its
 * address and vendor contract.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.rent;

import com.dortavik.compass.vendorcontract.entity.mysql.Address;
import com.dortavik.compass.vendorcontract.entity.mysql.VendorContract;
import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity;
import com.dortavik.compass.vendorcontractapi.enums.LineOfBusiness;

import java.math.BigDecimal;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Where;

@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Table(name = "rent_contract_profile")
public class RentContractProfile extends BaseAuditableEntity {

  @Column(name = "line_of_business")
  @Enumerated(EnumType.STRING)
  private LineOfBusiness lineOfBusiness;

  @Column(name = "ou_type")
  private String ouType;

  @Column(name = "ou_code")
  private String ouCode;

  @Column(name = "replaced_contract_code")
  private String replacedContractCode;

  @Column(name = "property_area")
  private BigDecimal propertyArea;

  /**
   * The link is lazy, so the address loads only on first access, and reading it after the session
   * closes can fail.
   */
  @OneToOne(fetch = FetchType.LAZY, cascade = CascadeType.ALL)
  @JoinColumn(name = "address_id")
  @Where(clause = "is_active = 1")
  private Address address;

  /**
   * This side owns vendor_contract_id, so the contract must be set here for the join to be stored.
   */
  @OneToOne(fetch = FetchType.LAZY, cascade = CascadeType.ALL)
  @JoinColumn(name = "vendor_contract_id")
  private VendorContract vendorContract;

}
