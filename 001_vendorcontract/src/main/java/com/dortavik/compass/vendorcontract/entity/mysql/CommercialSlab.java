/*
 * JPA entity for the commercial_slab table: each row holds a slab type, a from and to bound and a
 * value. It points at an owning row through an enum table name plus a numeric id. Lombok supplies
 * the builder, both constructors and the accessors, and audit fields come from
 * BaseAuditableEntity.
 */
package com.dortavik.compass.vendorcontract.entity.mysql;

import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity;
import com.dortavik.compass.vendorcontractapi.enums.SlabEntityName;
import com.dortavik.compass.vendorcontractapi.enums.SlabType;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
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
@Table(name = "commercial_slab")
public class CommercialSlab extends BaseAuditableEntity {

  /**
   * EnumType.STRING stores the constant's name, so renaming a SlabType constant leaves existing
   * rows unreadable.
   */
  @Column(name = "slab_type") @Enumerated(EnumType.STRING) private SlabType slabType;

  /**
   * JPQL and criteria queries use the field names from, to and value. Native SQL must use
   * from_value, to_value and slab_value.
   */
  @Column(name = "from_value") private BigDecimal from;

  @Column(name = "to_value") private BigDecimal to;

  @Column(name = "slab_value") private BigDecimal value;

  /**
   * tableName and tableId together identify the owning row. Nothing here enforces that the id
   * exists in that table.
   */
  @Column(name = "table_name") @Enumerated(EnumType.STRING) private SlabEntityName tableName;

  @Column(name = "table_id") private Long tableId;
}
