/*
 * JPA static metamodel for RPExceptionalMapping, filled by the provider at startup for
 * type-checked Criteria queries.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.rp;

import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity_;
import com.dortavik.compass.vendorcontractapi.enums.ExceptionalGroupType;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(RPExceptionalMapping.class)
public abstract class RPExceptionalMapping_ extends BaseAuditableEntity_{

  public static volatile SingularAttribute<RPExceptionalMapping, String> code;
  /**
   * Lets a Criteria query filter mappings by their parent commercial record, for example by
   * joining on or comparing this attribute.
   */
  public static volatile SingularAttribute<RPExceptionalMapping, RPContractCommercial> rpContractCommercial;
  public static volatile SingularAttribute<RPExceptionalMapping, ExceptionalGroupType> exceptionalGroupType;

}
