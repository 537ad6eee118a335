/*
 * Static JPA metamodel for RlhFeederFscCommercial, with one typed attribute handle for each mapped
 * field. Criteria queries and specifications can name fields such as clause or cities through
 * these handles instead of string literals, so renaming a field breaks such queries at compile
 * time. The audit attributes are inherited from BaseAuditableEntity_.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.rlhfeeder;

import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity_;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.fsc.FscApplicability;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.fsc.FscBaseDieselRateDerivation;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.fsc.FscBillingDieselRateDerivation;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.fsc.FscBillingPeriod;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.fsc.FscCityApplicability;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.fsc.FscClause;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.fsc.FscToleranceApplicability;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.fsc.FscToleranceType;

import java.math.BigDecimal;

import javax.persistence.metamodel.ListAttribute;
import javax.persistence.metamodel.MapAttribute;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

/**
 * The persistence provider finds this class through the annotation and fills each static field
 * when the persistence unit starts. Before that, or if the class does not match the entity, the
 * fields are null.
 */
@StaticMetamodel(RlhFeederFscCommercial.class)
public abstract class RlhFeederFscCommercial_ extends BaseAuditableEntity_ {

  /**
   * Volatile, so values the provider writes at startup are visible to every thread; each field's
   * name and type must match the entity field it mirrors.
   */
  public static volatile SingularAttribute<RlhFeederFscCommercial, FscClause> clause;
  public static volatile SingularAttribute<RlhFeederFscCommercial, FscBillingDieselRateDerivation> billingDieselRateDerivation;
  /**
   * The cities and vehicleMileage handles use collection attribute types, mirroring the List and
   * Map types of the entity fields.
   */
  public static volatile ListAttribute<RlhFeederFscCommercial, String> cities;
  public static volatile SingularAttribute<RlhFeederFscCommercial, FscBillingPeriod> billingPeriod;
  public static volatile SingularAttribute<RlhFeederFscCommercial, RlhFeederRouteCommercial> routeCommercial;
  public static volatile SingularAttribute<RlhFeederFscCommercial, Long> baseDieselRateDate;
  public static volatile SingularAttribute<RlhFeederFscCommercial, BigDecimal> toleranceAmount;
  public static volatile SingularAttribute<RlhFeederFscCommercial, BigDecimal> defaultVehicleMileage;
  public static volatile MapAttribute<RlhFeederFscCommercial, String, BigDecimal> vehicleMileage;
  public static volatile SingularAttribute<RlhFeederFscCommercial, BigDecimal> component;
  public static volatile SingularAttribute<RlhFeederFscCommercial, FscBaseDieselRateDerivation> baseDieselRateDerivation;
  /**
   * Association handles such as contractProfile and routeCommercial let a Criteria query join to
   * the linked entity or filter on it.
   */
  public static volatile SingularAttribute<RlhFeederFscCommercial, RlhFeederContractProfile> contractProfile;
  public static volatile SingularAttribute<RlhFeederFscCommercial, Integer> dayOfPeriod;
  public static volatile SingularAttribute<RlhFeederFscCommercial, FscCityApplicability> cityApplicability;
  public static volatile SingularAttribute<RlhFeederFscCommercial, FscApplicability> applicability;
  public static volatile SingularAttribute<RlhFeederFscCommercial, FscToleranceApplicability> toleranceApplicability;
  public static volatile SingularAttribute<RlhFeederFscCommercial, FscToleranceType> toleranceType;
  public static volatile SingularAttribute<RlhFeederFscCommercial, BigDecimal> manualDieselPrice;

}
