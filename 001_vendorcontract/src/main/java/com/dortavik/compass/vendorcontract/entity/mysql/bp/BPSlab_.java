/*
 * Static JPA metamodel for BPSlab, set by the provider at startup for Criteria queries.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.bp;

import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity_;

import java.math.BigDecimal;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(BPSlab.class)
public abstract class BPSlab_ extends BaseAuditableEntity_ {

  /**
   * These names mirror the fields from, to and value, so Criteria queries use them rather than the
   * column names.
   */
  public static volatile SingularAttribute<BPSlab, BigDecimal> from;
  public static volatile SingularAttribute<BPSlab, BigDecimal> to;
  public static volatile SingularAttribute<BPSlab, BigDecimal> value;
  public static volatile SingularAttribute<BPSlab, BPContractCommercial> bpContractCommercial;

}
