/*
 * Maps a rent_vendor_charge row, a free-text charge type and an amount, linked one-to-one to a
 * VendorContractMapping.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.rent;

import com.dortavik.compass.vendorcontract.entity.mysql.VendorContractMapping;
import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity;

import java.math.BigDecimal;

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

@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Table(name = "rent_vendor_charge")
public class RentVendorCharge extends BaseAuditableEntity {

  /**
   * This is a plain string, so no set of allowed charge types is enforced here.
   */
  @Column(name = "charge_type")
  private String chargeType;

  @Column(name = "charge_amount")
  private BigDecimal chargeAmount;

  /**
   * No cascade is declared, so the mapping must already be saved, and saving a charge does not
   * save it.
   */
  @OneToOne
  @JoinColumn(name = "vendor_contract_mapping_id")
  private VendorContractMapping vendorContractMapping;
}
