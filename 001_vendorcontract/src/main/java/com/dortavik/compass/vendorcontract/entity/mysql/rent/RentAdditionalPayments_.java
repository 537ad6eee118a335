/*
 * Holds typed attribute handles for RentAdditionalPayments, used to build JPA Criteria queries
 * without string field names. The provider fills the static fields when the persistence unit
 * starts, and the inherited BaseAuditableEntity_ handles cover the base entity's columns.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.rent;

import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity_;
import com.dortavik.compass.vendorcontractapi.enums.DepositType;

import java.math.BigDecimal;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(RentAdditionalPayments.class)
public abstract class RentAdditionalPayments_ extends BaseAuditableEntity_{
  /**
   * Each handle's name and type must match the entity field of the same name.
   */
  public static volatile SingularAttribute<RentAdditionalPayments, DepositType> depositType;
  public static volatile SingularAttribute<RentAdditionalPayments, BigDecimal> depositAmount;
  public static volatile SingularAttribute<RentAdditionalPayments, String> vendorCode;
  public static volatile SingularAttribute<RentAdditionalPayments, RentContractCommercial>
      rentContractCommercial;
}
