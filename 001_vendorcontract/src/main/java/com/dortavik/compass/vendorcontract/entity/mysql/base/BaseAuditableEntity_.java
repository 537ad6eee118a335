/*
 * Metamodel handles for the two audit user columns of BaseAuditableEntity; VendorContract_ and the
 * other metamodels here inherit them.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.base;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(BaseAuditableEntity.class)
public abstract class BaseAuditableEntity_ extends BaseEntity_ {
	public static volatile SingularAttribute<BaseAuditableEntity, String> lastUpdatedBy;
	public static volatile SingularAttribute<BaseAuditableEntity, String> createdBy;
}
