/*
 * Holds typed attribute handles for RentContractCommercial's columns and its payment list, used to
 * build Criteria queries without string field names. Base entity handles come from
 * BaseAuditableEntity_.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.rent;

import com.dortavik.compass.vendorcontract.entity.mysql.VendorContract;
import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity_;
import com.dortavik.compass.vendorcontractapi.enums.BillingCycle;

import java.math.BigDecimal;

import javax.persistence.metamodel.ListAttribute;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(RentContractCommercial.class)
public abstract class RentContractCommercial_  extends BaseAuditableEntity_{
  /**
   * The handles are static and volatile so the provider can set them once at startup and every
   * thread sees the set value.
   */
  public static volatile SingularAttribute<RentContractCommercial, BillingCycle> billingCycle;
  public static volatile SingularAttribute<RentContractCommercial, BigDecimal> escalationPercentage;
  public static volatile SingularAttribute<RentContractCommercial, Integer> escalationDuration;
  public static volatile SingularAttribute<RentContractCommercial, Long> paymentDay;
  public static volatile SingularAttribute<RentContractCommercial, Boolean> escalationApplicable;
  public static volatile SingularAttribute<RentContractCommercial, Boolean> propertyPossession;
  public static volatile SingularAttribute<RentContractCommercial, VendorContract> vendorContract;
  /**
   * This is a ListAttribute because the entity field is a List, which lets a query join from a
   * contract to its payments.
   */
  public static volatile ListAttribute<RentContractCommercial, RentAdditionalPayments>
      rentAdditionalPaymentsList;
}
