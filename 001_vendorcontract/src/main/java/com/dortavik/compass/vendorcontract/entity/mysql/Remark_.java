/*
 * JPA static metamodel for Remark. The provider fills these fields when the persistence unit
 * starts, so Criteria queries can look up remarks by entity type, identifier and status.
 */
package com.dortavik.compass.vendorcontract.entity.mysql;

import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity_;
import com.dortavik.finance.constants.EntityType;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Remark.class)
public abstract class Remark_ extends BaseAuditableEntity_ {

	public static volatile SingularAttribute<Remark, String> originalFileName;
	public static volatile SingularAttribute<Remark, String> entityStatus;
	/**
	 * Typed to EntityType, so predicates compare enum constants that the STRING mapping writes as
	 * their names.
	 */
	public static volatile SingularAttribute<Remark, EntityType> entityType;
	public static volatile SingularAttribute<Remark, String> fileHash;
	public static volatile SingularAttribute<Remark, String> remark;
	public static volatile SingularAttribute<Remark, String> entityIdentifier;

}
