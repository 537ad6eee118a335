/*
 * JPA static metamodel for RlhFeederRouteRelation, giving typed attribute handles for Criteria
 * queries instead of string field names.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.rlhfeeder;

import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseEntity_;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(RlhFeederRouteRelation.class)
public abstract class RlhFeederRouteRelation_ extends BaseEntity_ {
  /**
   * The JPA provider fills these fields when the persistence unit starts, so they are null before
   * that.
   */
  public static volatile SingularAttribute<RlhFeederRouteRelation, Long> forwardRouteId;
  public static volatile SingularAttribute<RlhFeederRouteRelation, Long> returnRouteId;
}
