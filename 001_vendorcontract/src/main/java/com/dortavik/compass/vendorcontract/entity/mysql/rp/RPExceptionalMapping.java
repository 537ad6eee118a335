/*
 * Maps rp_exceptional_mapping: a code tagged with an exceptional group type, under one contract
 * commercial record.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.rp;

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

@Entity
@Table(name = "rp_exceptional_mapping")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class RPExceptionalMapping extends BaseAuditableEntity {

  /**
   * Owning side of RPContractCommercial.rpExceptionalMappings, fetched eagerly by JPA default.
   * Leaving it null stores no link, so the row is never loaded into any commercial's set.
   */
  @ManyToOne
  @JoinColumn(name = "rp_contract_commercial_id")
  private RPContractCommercial rpContractCommercial;

  @Column(name = "exceptional_group_type")
  @Enumerated(EnumType.STRING)
  private ExceptionalGroupType exceptionalGroupType;

  @Column(name = "code")
  private String code;

}
