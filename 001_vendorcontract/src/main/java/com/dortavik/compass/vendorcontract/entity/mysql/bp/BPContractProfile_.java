/*
 * Static JPA metamodel for BPContractProfile: the provider assigns each attribute when the
 * persistence unit starts, and Criteria queries use the attributes as type-checked references to
 * the entity's fields; audit attributes come from BaseAuditableEntity_.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.bp;

import com.dortavik.compass.vendorcontract.entity.mysql.VendorContract;
import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity_;
import com.dortavik.compass.vendorcontractapi.enums.BillingCycle;
import com.dortavik.compass.vendorcontractapi.enums.bp.MGPeriod;

import java.math.BigDecimal;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(BPContractProfile.class)
public abstract class BPContractProfile_ extends BaseAuditableEntity_ {

  /**
   * Each name must match the entity field exactly, because the provider binds by name; a renamed
   * field leaves its attribute null.
   */
  public static volatile SingularAttribute<BPContractProfile, String> vendorCode;
  public static volatile SingularAttribute<BPContractProfile, String> siteCode;
  public static volatile SingularAttribute<BPContractProfile, String> ouCode;
  public static volatile SingularAttribute<BPContractProfile, String> ouType;
  public static volatile SingularAttribute<BPContractProfile, BillingCycle> billingCycle;
  public static volatile SingularAttribute<BPContractProfile, Long> creditPeriod;
  /**
   * Typed to the VendorContract entity, so a Criteria query can join or compare through it.
   */
  public static volatile SingularAttribute<BPContractProfile, VendorContract> vendorContract;
  public static volatile SingularAttribute<BPContractProfile, MGPeriod> mgPeriod;
  public static volatile SingularAttribute<BPContractProfile, BigDecimal> mgAmount;
  public static volatile SingularAttribute<BPContractProfile, Long> mgExpiryDate;

}
