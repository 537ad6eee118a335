/*
 * Static metamodel for ManpowerContractProfile. The persistence provider fills these fields at
 * startup so criteria queries and specifications can filter on vendor code, name, parent code,
 * billing cycle, credit period and the linked contract without string attribute names. Field names
 * must stay in step with the entity.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.manpower;

import com.dortavik.compass.vendorcontract.entity.mysql.VendorContract;
import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity_;
import com.dortavik.compass.vendorcontractapi.enums.BillingCycle;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(ManpowerContractProfile.class)
public abstract class ManpowerContractProfile_ extends BaseAuditableEntity_ {
    /**
     * Joining through this attribute loads the lazily fetched contract within the query.
     */
    public static volatile SingularAttribute<ManpowerContractProfile, VendorContract> vendorContract;
    public static volatile SingularAttribute<ManpowerContractProfile, String> parentCode;
    public static volatile SingularAttribute<ManpowerContractProfile, BillingCycle> billingCycle;
    public static volatile SingularAttribute<ManpowerContractProfile, String> vendorName;
    public static volatile SingularAttribute<ManpowerContractProfile, Long> creditPeriod;
    public static volatile SingularAttribute<ManpowerContractProfile, String> vendorCode;
}
