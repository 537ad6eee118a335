/*
 * Root static metamodel for BaseEntity, exposing the id, active flag, version number and created
 * and updated timestamps that the other metamodels here inherit, so Criteria queries can filter on
 * isActive for any of them.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.base;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(BaseEntity.class)
public abstract class BaseEntity_ {
	public static volatile SingularAttribute<BaseEntity, Integer> recordVersionNumber;
	public static volatile SingularAttribute<BaseEntity, Long> createdTimestamp;
	public static volatile SingularAttribute<BaseEntity, Long> id;
	public static volatile SingularAttribute<BaseEntity, Boolean> isActive;
	public static volatile SingularAttribute<BaseEntity, Long> updatedTimestamp;
}
