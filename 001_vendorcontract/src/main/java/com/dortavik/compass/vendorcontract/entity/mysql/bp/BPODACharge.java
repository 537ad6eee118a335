/*
 * JPA entity for a bp_oda_charge row: for one BPContractCommercial, it holds the ODA type, a
 * minimum and maximum charge, and a limit on runs within a duration.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.bp;

import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity;
import com.dortavik.compass.vendorcontractapi.dto.ODAType;
import com.dortavik.compass.vendorcontractapi.enums.rp.Duration;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Entity
@Table(name = "bp_oda_charge")
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class BPODACharge extends BaseAuditableEntity {

  @OneToOne
  @JoinColumn(name = "bp_contract_commercial_id")
  private BPContractCommercial bpContractCommercial;

  @Column(name = "oda_type")
  @Convert(converter = ODATypeConverter.class)
  private ODAType odaType;

  @Column(name = "minimum_charge")
  private BigDecimal minimumCharge;

  @Column(name = "maximum_charge")
  private BigDecimal maximumCharge;

  /**
   * The field name differs from the column maximum_allowed_runs_per_duration; the count is read
   * together with the duration type below.
   */
  @Column(name = "maximum_allowed_runs_per_duration")
  private Integer maxAllowedRunsPerDuration;

  @Column(name = "max_allowed_run_count_duration_type")
  @Enumerated(EnumType.STRING)
  private Duration maxAllowedRunsCountDurationType;
}
