/*
 * Static JPA metamodel for VendorContractMapping, giving Criteria queries type-checked handles
 * such as root.get(VendorContractMapping_.vendorCode) instead of a string attribute name. The
 * persistence provider fills these static fields when it starts, and they are null before that.
 */
package com.dortavik.compass.vendorcontract.entity.mysql;

import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity_;
import com.dortavik.compass.vendorcontract.entity.mysql.rent.RentVendorCharge;
import com.dortavik.compass.vendorcontract.entity.mysql.rent.RentVendorCommercials;

import javax.persistence.metamodel.ListAttribute;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(VendorContractMapping.class)
public abstract class VendorContractMapping_ extends BaseAuditableEntity_ {
	/**
	 * ListAttribute matches the List-typed charges field on the entity.
	 */
	public static volatile ListAttribute<VendorContractMapping, RentVendorCharge> rentVendorCharges;
	public static volatile SingularAttribute<VendorContractMapping, VendorContract> vendorContract;
	public static volatile SingularAttribute<VendorContractMapping, String> parentCode;
	public static volatile SingularAttribute<VendorContractMapping, RentVendorCommercials> rentVendorCommercials;
	public static volatile SingularAttribute<VendorContractMapping, String> vendorName;
	public static volatile SingularAttribute<VendorContractMapping, String> vendorCode;
}
