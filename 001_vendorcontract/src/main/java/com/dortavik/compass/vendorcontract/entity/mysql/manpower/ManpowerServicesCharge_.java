/*
 * Static metamodel for ManpowerServicesCharge. The persistence provider fills these fields at
 * startup so criteria queries can filter charges by type, amount or OU mapping with type checking.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.manpower;

import com.dortavik.compass.vendorcontract.entity.mysql.OuContractMapping;
import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity_;
import com.dortavik.compass.vendorcontractapi.enums.ManpowerChargeType;

import java.math.BigDecimal;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(ManpowerServicesCharge.class)
public abstract class ManpowerServicesCharge_ extends BaseAuditableEntity_ {
    /**
     * Lets a query join to the owning mapping to select every charge under one OU mapping.
     */
    public static volatile SingularAttribute<ManpowerServicesCharge, OuContractMapping> ouContractMapping;
    public static volatile SingularAttribute<ManpowerServicesCharge, ManpowerChargeType> chargeType;
    public static volatile SingularAttribute<ManpowerServicesCharge, BigDecimal> chargeAmount;
}
