/*
 * JPA static metamodel for OUDetails. The provider fills these fields when the persistence unit
 * starts, so Criteria queries can filter on OU code, type, line of business and the target table
 * and id.
 */
package com.dortavik.compass.vendorcontract.entity.mysql;

import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity_;
import com.dortavik.compass.vendorcontractapi.enums.LineOfBusiness;
import com.dortavik.compass.vendorcontractapi.enums.OUEntityName;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(OUDetails.class)
public abstract class OUDetails_ extends BaseAuditableEntity_ {

	public static volatile SingularAttribute<OUDetails, LineOfBusiness> lineOfBusiness;
	public static volatile SingularAttribute<OUDetails, String> ouType;
	public static volatile SingularAttribute<OUDetails, String> ouCode;
	public static volatile SingularAttribute<OUDetails, Long> tableId;
	/**
	 * Typed to the OUEntityName enum, so Criteria predicates compare enum constants and the STRING
	 * mapping turns them into the stored names.
	 */
	public static volatile SingularAttribute<OUDetails, OUEntityName> tableName;

}
