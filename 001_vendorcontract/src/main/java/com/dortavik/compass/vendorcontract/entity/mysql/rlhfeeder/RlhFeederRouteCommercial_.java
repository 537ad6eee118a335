/*
 * Static metamodel for RlhFeederRouteCommercial, filled by the persistence provider at startup. It
 * gives Criteria queries typed handles for code, vehicle type, route hash, charge basis, charges,
 * minimum trips and both associations. The converted route and the km and weight structures are
 * not declared here.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.rlhfeeder;

import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity_;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.RlhFeederRouteChargeBasis;

import java.math.BigDecimal;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(RlhFeederRouteCommercial.class)
public abstract class RlhFeederRouteCommercial_ extends BaseAuditableEntity_ {

  public static volatile SingularAttribute<RlhFeederRouteCommercial, RlhFeederContractProfile> contractProfile;
  /**
   * Used to join from a route commercial to its fuel-surcharge record in criteria queries.
   */
  public static volatile SingularAttribute<RlhFeederRouteCommercial, RlhFeederFscCommercial> fscCommercial;
  public static volatile SingularAttribute<RlhFeederRouteCommercial, Integer> minimumTrips;
  public static volatile SingularAttribute<RlhFeederRouteCommercial, BigDecimal> charges;
  public static volatile SingularAttribute<RlhFeederRouteCommercial, RlhFeederRouteChargeBasis> routeChargeBasis;
  public static volatile SingularAttribute<RlhFeederRouteCommercial, String> vehicleType;
  public static volatile SingularAttribute<RlhFeederRouteCommercial, String> code;
  public static volatile SingularAttribute<RlhFeederRouteCommercial, String> routeHash;

}
