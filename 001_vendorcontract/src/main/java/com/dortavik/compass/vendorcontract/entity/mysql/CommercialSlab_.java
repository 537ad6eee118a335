/*
 * JPA static metamodel for CommercialSlab. The persistence provider fills these static attributes
 * when the persistence unit starts, so criteria queries can name slab fields with type checking.
 * Audit attributes are inherited from BaseAuditableEntity_.
 */
package com.dortavik.compass.vendorcontract.entity.mysql;

import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity_;
import com.dortavik.compass.vendorcontractapi.enums.SlabEntityName;
import com.dortavik.compass.vendorcontractapi.enums.SlabType;

import java.math.BigDecimal;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(CommercialSlab.class)
public abstract class CommercialSlab_ extends BaseAuditableEntity_ {

  /**
   * Each attribute stays null until the provider initialises it.
   */
  public static volatile SingularAttribute<CommercialSlab, SlabType> slabType;
  /**
   * These names must match the entity's field names, not its column names.
   */
  public static volatile SingularAttribute<CommercialSlab, BigDecimal> from;
  public static volatile SingularAttribute<CommercialSlab, BigDecimal> to;
  public static volatile SingularAttribute<CommercialSlab, BigDecimal> value;
  public static volatile SingularAttribute<CommercialSlab, SlabEntityName> tableName;
  public static volatile SingularAttribute<CommercialSlab, Long> tableId;

}
