/*
 * JPA entity for the manpower_services_charge table: one charge of a given ManpowerChargeType and
 * amount. Many charges can point to a single OuContractMapping. Lombok generates the accessors,
 * constructors and builder.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.manpower;

import com.dortavik.compass.vendorcontract.entity.mysql.OuContractMapping;
import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity;
import com.dortavik.compass.vendorcontractapi.enums.ManpowerChargeType;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.FieldDefaults;

@Entity
@Table(name = "manpower_services_charge")
@Getter
@Setter
@FieldDefaults(level = AccessLevel.PRIVATE)
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class ManpowerServicesCharge extends BaseAuditableEntity {

  @Column(name = "charge_type")
  @Enumerated(EnumType.STRING)
  ManpowerChargeType chargeType;

  /**
   * BigDecimal keeps amounts exact. Scale and precision come from the column definition, since
   * none is set here.
   */
  @Column(name = "charge_amount")
  BigDecimal chargeAmount;

  /**
   * The ou_mapping_id foreign key lives in this table. No cascade is declared, so the mapping must
   * be persisted before the charge.
   */
  @ManyToOne
  @JoinColumn(name = "ou_mapping_id")
  OuContractMapping ouContractMapping;
}
