/*
 * Static JPA metamodel for FaujiContractProfile. The provider fills these handles at startup for
 * type-checked Criteria queries, and base-entity attributes come through BaseAuditableEntity_.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.fauji;

import com.dortavik.compass.vendorcontract.entity.mysql.VendorContract;
import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity_;
import com.dortavik.compass.vendorcontractapi.enums.BillingCycle;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(FaujiContractProfile.class)
public abstract class FaujiContractProfile_ extends BaseAuditableEntity_ {

  public static volatile SingularAttribute<FaujiContractProfile, VendorContract> vendorContract;
  public static volatile SingularAttribute<FaujiContractProfile, String> parentCode;
  /**
   * Typed by the enum, so Criteria comparisons take BillingCycle values, while the column itself
   * holds their ordinals.
   */
  public static volatile SingularAttribute<FaujiContractProfile, BillingCycle> billingCycle;
  public static volatile SingularAttribute<FaujiContractProfile, Long> creditPeriod;
  public static volatile SingularAttribute<FaujiContractProfile, String> vendorName;
  public static volatile SingularAttribute<FaujiContractProfile, String> vendorCode;

}
