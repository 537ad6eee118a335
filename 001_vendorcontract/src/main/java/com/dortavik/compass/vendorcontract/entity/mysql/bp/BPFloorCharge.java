/*
 * JPA entity for a bp_floor_charge row: a cut-off floor and a per-floor flag for one
 * BPContractCommercial.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.bp;

import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Entity
@Table(name = "bp_floor_charge")
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class BPFloorCharge extends BaseAuditableEntity {

  /**
   * The one-to-one link is owned here through the bp_contract_commercial_id column.
   */
  @OneToOne
  @JoinColumn(name = "bp_contract_commercial_id")
  private BPContractCommercial bpContractCommercial;

  @Column(name = "cut_off_floor")
  private Integer cutOffFloor;

  /**
   * A Boolean wrapper, so the column may hold null as well as true and false.
   */
  @Column(name = "is_per_floor")
  private Boolean isPerFloor;
}
