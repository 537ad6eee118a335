/*
 * JPA static metamodel for RPSlab: the persistence provider fills these static attributes at
 * startup for type-safe Criteria queries, and extending the base metamodel keeps the inherited
 * audit attributes reachable.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.rp;

import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity_;

import java.math.BigDecimal;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(RPSlab.class)
public abstract class RPSlab_ extends BaseAuditableEntity_ {

  public static volatile SingularAttribute<RPSlab, RPContractCommercial> rpContractCommercial;
  public static volatile SingularAttribute<RPSlab, BigDecimal> from;
  public static volatile SingularAttribute<RPSlab, BigDecimal> to;
  public static volatile SingularAttribute<RPSlab, BigDecimal> value;
}
