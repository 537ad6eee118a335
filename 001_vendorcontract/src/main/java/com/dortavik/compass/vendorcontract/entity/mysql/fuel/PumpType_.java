/*
 * Static metamodel for PumpType, filled by the persistence provider at startup so criteria queries
 * can refer to its name and criteria fields with type checking.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.fuel;

import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity_;
import com.dortavik.compass.vendorcontractapi.enums.fuel.FuelCriteria;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(PumpType.class)
public abstract class PumpType_ extends BaseAuditableEntity_ {
    public static volatile SingularAttribute<PumpType, FuelCriteria> loyaltyPointsBasis;
    public static volatile SingularAttribute<PumpType, FuelCriteria> cashbackBasis;
    public static volatile SingularAttribute<PumpType, String> name;
}
