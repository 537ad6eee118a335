/*
 * JPA static metamodel for OuContractMapping. The provider fills these fields when the persistence
 * unit starts, so Criteria queries can filter on the OU columns and join to the vendor contract
 * and both child associations without string names.
 */
package com.dortavik.compass.vendorcontract.entity.mysql;

import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity_;
import com.dortavik.compass.vendorcontract.entity.mysql.fauji.FaujiContractCommercial;
import com.dortavik.compass.vendorcontract.entity.mysql.manpower.ManpowerServicesCharge;
import com.dortavik.compass.vendorcontractapi.enums.ChargeBasis;
import com.dortavik.compass.vendorcontractapi.enums.LineOfBusiness;

import javax.persistence.metamodel.ListAttribute;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(OuContractMapping.class)
public abstract class OuContractMapping_ extends BaseAuditableEntity_ {

	public static volatile SingularAttribute<OuContractMapping, LineOfBusiness> lineOfBusiness;
	public static volatile SingularAttribute<OuContractMapping, String> ouType;
	/**
	 * Joining through this attribute follows vendor_contract_id to VendorContract, so you can
	 * filter mappings by contract fields.
	 */
	public static volatile SingularAttribute<OuContractMapping, VendorContract> vendorContract;
	public static volatile SingularAttribute<OuContractMapping, String> siteCode;
	/**
	 * A SingularAttribute because the association is one-to-one. A join on it reaches at most one
	 * FaujiContractCommercial per mapping.
	 */
	public static volatile SingularAttribute<OuContractMapping, FaujiContractCommercial> faujiContractCommercial;
	public static volatile SingularAttribute<OuContractMapping, String> ouCode;
	public static volatile SingularAttribute<OuContractMapping, ChargeBasis> chargeBasis;
	/**
	 * A ListAttribute because manpowerServicesCharges is a one-to-many List. A join on it returns
	 * one result row per charge, so a mapping with three charges appears three times unless the
	 * query is made distinct.
	 */
	public static volatile ListAttribute<OuContractMapping, ManpowerServicesCharge> manpowerServicesCharges;
	public static volatile SingularAttribute<OuContractMapping, Long> serviceEndDate;

}
