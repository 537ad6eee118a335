/*
 * JPA entity for the pump_type table: a named pump type with its own loyalty-points and cashback
 * FuelCriteria. FuelContractDetails points to one of these rows through pump_type_id. Lombok
 * supplies the accessors, constructors and builder.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.fuel;

import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity;
import com.dortavik.compass.vendorcontractapi.enums.fuel.FuelCriteria;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.FieldDefaults;

@Entity
@Table(name = "pump_type")
@Getter
@Setter
@FieldDefaults(level = AccessLevel.PRIVATE)
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class PumpType extends BaseAuditableEntity {

  @Column(name = "name")
  String name;

  /**
   * Stored by constant name, so renaming a FuelCriteria constant breaks rows that already hold it.
   */
  @Column(name = "loyalty_points_basis")
  @Enumerated(EnumType.STRING)
  FuelCriteria loyaltyPointsBasis;

  @Column(name = "cashback_basis")
  @Enumerated(EnumType.STRING)
  FuelCriteria cashbackBasis;
}
