/*
 * Holds typed attribute handles for RentContractProfile's mapped fields, used in Criteria queries,
 * on top of the base handles in BaseAuditableEntity_.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.rent;

import com.dortavik.compass.vendorcontract.entity.mysql.Address;
import com.dortavik.compass.vendorcontract.entity.mysql.VendorContract;
import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity_;
import com.dortavik.compass.vendorcontractapi.enums.LineOfBusiness;

import java.math.BigDecimal;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(RentContractProfile.class)
public abstract class RentContractProfile_ extends BaseAuditableEntity_{
  /**
   * lineOfBusiness compares as a LineOfBusiness value, which matches the enum name stored in the
   * column.
   */
  public static volatile SingularAttribute<RentContractProfile, LineOfBusiness> lineOfBusiness;
  public static volatile SingularAttribute<RentContractProfile, String> ouType;
  public static volatile SingularAttribute<RentContractProfile, String> ouCode;
  public static volatile SingularAttribute<RentContractProfile, String> replacedContractCode;
  public static volatile SingularAttribute<RentContractProfile, BigDecimal> propertyArea;
  /**
   * Address and vendorContract are SingularAttribute handles because each is a single linked
   * entity, so a query can join through them to filter on their fields.
   */
  public static volatile SingularAttribute<RentContractProfile, Address> address;
  public static volatile SingularAttribute<RentContractProfile, VendorContract> vendorContract;
}
