/*
 * Static JPA metamodel for BPODACharge, assigned by the provider at startup for type-checked
 * Criteria queries.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.bp;

import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity_;
import com.dortavik.compass.vendorcontractapi.dto.ODAType;
import com.dortavik.compass.vendorcontractapi.enums.rp.Duration;

import java.math.BigDecimal;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(BPODACharge.class)
public abstract class BPODACharge_ extends BaseAuditableEntity_ {

  public static volatile SingularAttribute<BPODACharge, BPContractCommercial> bpContractCommercial;
  /**
   * Typed to ODAType, so a Criteria comparison passes ODAType values and the entity's converter
   * turns them into column values.
   */
  public static volatile SingularAttribute<BPODACharge, ODAType> odaType;
  public static volatile SingularAttribute<BPODACharge, BigDecimal> minimumCharge;
  public static volatile SingularAttribute<BPODACharge, BigDecimal> maximumCharge;
  /**
   * Attribute names follow the entity fields, not the columns maximum_allowed_runs_per_duration
   * and max_allowed_run_count_duration_type.
   */
  public static volatile SingularAttribute<BPODACharge, Integer> maxAllowedRunsPerDuration;
  public static volatile SingularAttribute<BPODACharge, Duration> maxAllowedRunsCountDurationType;

}
