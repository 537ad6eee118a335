/*
 * Holds typed Criteria attribute handles for RentVendorCharge's charge type, amount and mapping
 * link, with base entity handles inherited from BaseAuditableEntity_.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.rent;

import com.dortavik.compass.vendorcontract.entity.mysql.VendorContractMapping;
import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity_;

import java.math.BigDecimal;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(RentVendorCharge.class)
public abstract class RentVendorCharge_ extends BaseAuditableEntity_{
  public static volatile SingularAttribute<RentVendorCharge, String> chargeType;
  public static volatile SingularAttribute<RentVendorCharge, BigDecimal> chargeAmount;
  /**
   * This handle is typed as VendorContractMapping so a query can join from a charge to its
   * mapping.
   */
  public static volatile SingularAttribute<RentVendorCharge, VendorContractMapping>
      vendorContractMapping;
}
