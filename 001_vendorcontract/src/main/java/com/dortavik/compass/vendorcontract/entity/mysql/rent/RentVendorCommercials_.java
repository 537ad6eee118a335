/*
 * JPA static metamodel for the rent commercials entity. Criteria queries use it to refer to its
 * two attributes in a type-safe way, and the audit attributes are inherited from the base
 * metamodel.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.rent;

import com.dortavik.compass.vendorcontract.entity.mysql.VendorContractMapping;
import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity_;

import java.math.BigDecimal;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(RentVendorCommercials.class)
public abstract class RentVendorCommercials_ extends BaseAuditableEntity_ {
    
    /**
     * The JPA provider fills these static fields when the persistence unit starts, and they stay
     * null until then.
     */
    public static volatile SingularAttribute<RentVendorCommercials, BigDecimal> monthlyRentalAmount;
    public static volatile SingularAttribute<RentVendorCommercials, VendorContractMapping> vendorContractMapping;
    
}
