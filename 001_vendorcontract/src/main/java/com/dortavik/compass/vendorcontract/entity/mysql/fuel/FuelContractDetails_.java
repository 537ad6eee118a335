/*
 * JPA static metamodel for FuelContractDetails. The persistence provider fills these static fields
 * when it starts, and criteria queries use them to name attributes with type checking rather than
 * string names. Each field's name and type must match the entity field it mirrors, and the
 * superclass mirrors the entity's own superclass.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.fuel;

import com.dortavik.compass.vendorcontract.entity.mysql.VendorContract;
import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity_;
import com.dortavik.compass.vendorcontractapi.enums.BillingCycle;
import com.dortavik.compass.vendorcontractapi.enums.fuel.FuelCriteria;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(FuelContractDetails.class)
public abstract class FuelContractDetails_ extends BaseAuditableEntity_ {
    public static volatile SingularAttribute<FuelContractDetails, VendorContract> vendorContract;
    public static volatile SingularAttribute<FuelContractDetails, String> siteCode;
    public static volatile SingularAttribute<FuelContractDetails, FuelCriteria> loyaltyPointsBasis;
    public static volatile SingularAttribute<FuelContractDetails, BillingCycle> billingCycle;
    public static volatile SingularAttribute<FuelContractDetails, Long> creditPeriod;
    /**
     * Typed with the related entity, so criteria joins can go from a contract detail into
     * PumpType's attributes.
     */
    public static volatile SingularAttribute<FuelContractDetails, PumpType> pumpType;
    public static volatile SingularAttribute<FuelContractDetails, FuelCriteria> discountBasis;
    public static volatile SingularAttribute<FuelContractDetails, String> vendorCode;
}
