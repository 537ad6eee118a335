/*
 * Static JPA metamodel for FaujiContractCommercial. The provider fills it at startup, and Criteria
 * queries use it as type-checked handles for the entity's columns and associations. Each field is
 * null until that initialization and must keep the name and type of the entity field it mirrors.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.fauji;

import com.dortavik.compass.vendorcontract.entity.mysql.OuContractMapping;
import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity_;
import com.dortavik.compass.vendorcontractapi.enums.fauji.InputType;

import java.math.BigDecimal;

import javax.persistence.metamodel.ListAttribute;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(FaujiContractCommercial.class)
public abstract class FaujiContractCommercial_ extends BaseAuditableEntity_ {

  public static volatile SingularAttribute<FaujiContractCommercial, OuContractMapping> ouContractMapping;
  public static volatile SingularAttribute<FaujiContractCommercial, BigDecimal> commissionPercentage;
  public static volatile SingularAttribute<FaujiContractCommercial, BigDecimal> costPerLabour;
  public static volatile SingularAttribute<FaujiContractCommercial, BigDecimal> productivity;
  public static volatile SingularAttribute<FaujiContractCommercial, Boolean> commissionApplicable;
  public static volatile SingularAttribute<FaujiContractCommercial, InputType> inputType;
  public static volatile SingularAttribute<FaujiContractCommercial, BigDecimal> cargoHandlingCharges;
  public static volatile SingularAttribute<FaujiContractCommercial, BigDecimal> minimumGuarantee;
  /**
   * A ListAttribute rather than a SingularAttribute because the entity field is a List, so
   * Criteria joins through it reach FaujiAdditionalPayment rows.
   */
  public static volatile ListAttribute<FaujiContractCommercial, FaujiAdditionalPayment> faujiAdditionalPaymentsList;

}
