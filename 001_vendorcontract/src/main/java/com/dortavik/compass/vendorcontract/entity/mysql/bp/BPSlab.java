/*
 * JPA entity for a bp_slab row: a from and to bound with a slab value, and many slabs can belong
 * to one BPContractCommercial.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.bp;

import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Entity
@Table(name = "bp_slab")
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class BPSlab extends BaseAuditableEntity {

  /**
   * The fields from, to and value map to the columns from_value, to_value and slab_value, so
   * native SQL must use the column names.
   */
  @Column(name = "from_value")
  private BigDecimal from;

  @Column(name = "to_value")
  private BigDecimal to;

  @Column(name = "slab_value")
  private BigDecimal value;

  @ManyToOne
  @JoinColumn(name = "bp_contract_commercial_id")
  private BPContractCommercial bpContractCommercial;
}
