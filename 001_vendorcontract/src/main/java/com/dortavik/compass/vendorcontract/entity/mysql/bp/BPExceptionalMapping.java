/*
 * JPA entity for a bp_exceptional_mapping row, tying one code under an ExceptionalGroupType to a
 * BPContractCommercial.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.bp;

import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity;
import com.dortavik.compass.vendorcontractapi.enums.ExceptionalGroupType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Entity
@Table(name = "bp_exceptional_mapping")
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class BPExceptionalMapping extends BaseAuditableEntity {

  /**
   * Owning side of a many-to-one: the foreign key bp_contract_commercial_id sits in this table,
   * and many mappings may share one commercial.
   */
  @ManyToOne
  @JoinColumn(name = "bp_contract_commercial_id")
  private BPContractCommercial bpContractCommercial;

  /**
   * Stored as the constant's name, so renaming a constant leaves rows saved under the old name
   * unable to load.
   */
  @Column(name = "exceptional_group_type")
  @Enumerated(EnumType.STRING)
  private ExceptionalGroupType exceptionalGroupType;

  @Column(name = "code")
  private String code;
}
