/*
 * Static JPA metamodel for BPExceptionalMapping, filled in by the provider at startup for
 * type-checked Criteria queries.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.bp;

import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity_;
import com.dortavik.compass.vendorcontractapi.enums.ExceptionalGroupType;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(BPExceptionalMapping.class)
public abstract class BPExceptionalMapping_ extends BaseAuditableEntity_ {

  /**
   * Typed to the BPContractCommercial entity, so queries can join from a mapping to its commercial
   * or filter by it.
   */
  public static volatile SingularAttribute<BPExceptionalMapping, BPContractCommercial> bpContractCommercial;
  public static volatile SingularAttribute<BPExceptionalMapping, ExceptionalGroupType> exceptionalGroupType;
  public static volatile SingularAttribute<BPExceptionalMapping, String> code;

}
