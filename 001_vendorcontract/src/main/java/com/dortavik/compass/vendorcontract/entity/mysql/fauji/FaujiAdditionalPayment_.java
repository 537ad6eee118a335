/*
 * Static JPA metamodel for FaujiAdditionalPayment. The provider fills these fields when the
 * persistence unit starts, and Criteria queries use them as type-checked handles in place of
 * string attribute names. Attributes of the base entity come through BaseAuditableEntity_.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.fauji;

import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity_;
import com.dortavik.compass.vendorcontractapi.enums.fauji.FaujiChargeApplicability;
import com.dortavik.compass.vendorcontractapi.enums.fauji.FaujiChargeType;

import java.math.BigDecimal;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(FaujiAdditionalPayment.class)
public abstract class FaujiAdditionalPayment_ extends BaseAuditableEntity_ {

  /**
   * Each field stays null until the provider initializes the metamodel, and its name and type must
   * match the entity field it mirrors.
   */
  public static volatile SingularAttribute<FaujiAdditionalPayment, BigDecimal> commissionPercentage;
  public static volatile SingularAttribute<FaujiAdditionalPayment, FaujiChargeApplicability> chargeApplicability;
  public static volatile SingularAttribute<FaujiAdditionalPayment, Boolean> commissionApplicability;
  public static volatile SingularAttribute<FaujiAdditionalPayment, FaujiContractCommercial> faujiContractCommercial;
  public static volatile SingularAttribute<FaujiAdditionalPayment, FaujiChargeType> chargeType;
  public static volatile SingularAttribute<FaujiAdditionalPayment, BigDecimal> chargeAmount;

}
