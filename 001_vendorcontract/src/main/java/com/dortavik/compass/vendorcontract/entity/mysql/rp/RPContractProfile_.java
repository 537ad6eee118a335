/*
 * JPA static metamodel for RPContractProfile. The provider fills its static attributes at startup
 * so Criteria queries can refer to profile fields with checked types.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.rp;

import com.dortavik.compass.vendorcontract.entity.mysql.VendorContract;
import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity_;
import com.dortavik.compass.vendorcontractapi.enums.BillingCycle;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(RPContractProfile.class)
public abstract class RPContractProfile_ extends BaseAuditableEntity_{

  public static volatile SingularAttribute<RPContractProfile, String> ouType;
  public static volatile SingularAttribute<RPContractProfile, VendorContract> vendorContract;
  public static volatile SingularAttribute<RPContractProfile, String> siteCode;
  /**
   * Typed by the enum itself, since ordinal storage shows only in the column, so Criteria
   * comparisons still take BillingCycle values.
   */
  public static volatile SingularAttribute<RPContractProfile, BillingCycle> billingCycle;
  public static volatile SingularAttribute<RPContractProfile, String> ouCode;
  public static volatile SingularAttribute<RPContractProfile, Long> creditPeriod;
  public static volatile SingularAttribute<RPContractProfile, String> vendorCode;

}
