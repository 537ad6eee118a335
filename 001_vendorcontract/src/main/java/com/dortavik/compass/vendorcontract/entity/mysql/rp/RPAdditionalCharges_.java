/*
 * JPA static metamodel for RPAdditionalCharges. The provider fills these static attributes at
 * startup so Criteria queries can name entity fields with compile-time types instead of strings.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.rp;

import com.dortavik.compass.vendorcontract.entity.mysql.VendorContract;
import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity_;
import com.dortavik.compass.vendorcontractapi.enums.rp.AdditionalChargeType;
import com.dortavik.compass.vendorcontractapi.enums.rp.Duration;

import java.math.BigDecimal;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(RPAdditionalCharges.class)
public abstract class RPAdditionalCharges_ extends BaseAuditableEntity_{

  /**
   * Each field's name and value type must match the entity's field exactly, or the provider cannot
   * bind it to the entity attribute.
   */
  public static volatile SingularAttribute<RPAdditionalCharges, Duration> duration;
  public static volatile SingularAttribute<RPAdditionalCharges, BigDecimal> amount;
  public static volatile SingularAttribute<RPAdditionalCharges, VendorContract> vendorContract;
  public static volatile SingularAttribute<RPAdditionalCharges, String> description;
  public static volatile SingularAttribute<RPAdditionalCharges, AdditionalChargeType> chargeType;

}
