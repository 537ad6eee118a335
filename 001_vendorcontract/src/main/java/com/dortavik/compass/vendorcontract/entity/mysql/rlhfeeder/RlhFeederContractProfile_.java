/*
 * JPA static metamodel for the feeder contract profile. Criteria queries use it to name each
 * column and association by typed attribute instead of by string. The persistence provider assigns
 * every field at startup, and the base metamodel supplies the audit attributes.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.rlhfeeder;

import com.dortavik.compass.vendorcontract.entity.mysql.VendorContract;
import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity_;
import com.dortavik.compass.vendorcontractapi.enums.BillingCycle;
import com.dortavik.compass.vendorcontractapi.enums.LineOfBusiness;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.RlhFeederBaseChargeCriteria;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.RlhFeederFallbackChargeCriteria;

import javax.persistence.metamodel.ListAttribute;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(RlhFeederContractProfile.class)
public abstract class RlhFeederContractProfile_ extends BaseAuditableEntity_ {

    /**
     * The attribute is typed as LineOfBusiness, so predicates compare against enum constants
     * rather than stored strings.
     */
    public static volatile SingularAttribute<RlhFeederContractProfile, LineOfBusiness> lineOfBusiness;
    public static volatile SingularAttribute<RlhFeederContractProfile, String> ouType;
    public static volatile SingularAttribute<RlhFeederContractProfile, VendorContract> vendorContract;
    /**
     * This is a ListAttribute because the entity field is a List, and it is the one to pass to a
     * join when reaching route commercials.
     */
    public static volatile ListAttribute<RlhFeederContractProfile, RlhFeederRouteCommercial> routeCommercials;
    public static volatile SingularAttribute<RlhFeederContractProfile, String> siteCode;
    public static volatile SingularAttribute<RlhFeederContractProfile, String> mappedOuCode;
    /**
     * chargePeriod and billingCycle share the BillingCycle type but map to separate columns.
     */
    public static volatile SingularAttribute<RlhFeederContractProfile, BillingCycle> chargePeriod;
    public static volatile SingularAttribute<RlhFeederContractProfile, String> vendorName;
    public static volatile SingularAttribute<RlhFeederContractProfile, Integer> creditPeriod;
    /**
     * This singular attribute covers a one-to-one association, so joining through it reaches at
     * most one fsc commercial per profile.
     */
    public static volatile SingularAttribute<RlhFeederContractProfile, RlhFeederFscCommercial> fscCommercial;
    public static volatile SingularAttribute<RlhFeederContractProfile, String> vendorCode;
    public static volatile SingularAttribute<RlhFeederContractProfile, RlhFeederFallbackChargeCriteria> fallbackChargeCriteria;
    public static volatile SingularAttribute<RlhFeederContractProfile, String> parentCode;
    public static volatile SingularAttribute<RlhFeederContractProfile, BillingCycle> billingCycle;
    public static volatile SingularAttribute<RlhFeederContractProfile, RlhFeederWeightCommercial> weightCommercial;
    /**
     * This is the second list-valued association, the km commercials, and it is joined the same
     * way as routeCommercials.
     */
    public static volatile ListAttribute<RlhFeederContractProfile, RlhFeederKmCommercial> kmCommercials;
    public static volatile SingularAttribute<RlhFeederContractProfile, RlhFeederBaseChargeCriteria> baseChargeCriteria;

}
