/*
 * Static metamodel for ContractChargeType, letting criteria queries refer to chargeType and the
 * inherited audit attributes with type checking.
 */
package com.dortavik.compass.vendorcontract.entity.mysql;

import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity_;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(ContractChargeType.class)
public abstract class ContractChargeType_ extends BaseAuditableEntity_ {

  public static volatile SingularAttribute<ContractChargeType, String> chargeType;
}
