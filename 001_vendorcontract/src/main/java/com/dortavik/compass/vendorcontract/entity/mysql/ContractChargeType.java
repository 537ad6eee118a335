/*
 * JPA entity for the contract_charge_type table. Each row holds one charge type string plus the
 * audit fields inherited from BaseAuditableEntity.
 */
package com.dortavik.compass.vendorcontract.entity.mysql;

import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@AllArgsConstructor
@NoArgsConstructor
@Builder
@Getter
@Setter
@Entity
@Table(name = "contract_charge_type")
public class ContractChargeType extends BaseAuditableEntity {

  /**
   * A plain String, so any text is accepted as a charge type.
   */
  @Column(name = "charge_type") private String chargeType;
}
