/*
 * Static JPA metamodel for BPFloorCharge, set by the provider at startup for Criteria queries.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.bp;

import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity_;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(BPFloorCharge.class)
public abstract class BPFloorCharge_ extends BaseAuditableEntity_ {

  public static volatile SingularAttribute<BPFloorCharge, BPContractCommercial> bpContractCommercial;
  public static volatile SingularAttribute<BPFloorCharge, Integer> cutOffFloor;
  /**
   * Named after the field isPerFloor, not the column is_per_floor; Criteria queries go by this
   * name.
   */
  public static volatile SingularAttribute<BPFloorCharge, Boolean> isPerFloor;

}
