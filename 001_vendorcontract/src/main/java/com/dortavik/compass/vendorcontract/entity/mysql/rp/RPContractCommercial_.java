/*
 * JPA static metamodel for RPContractCommercial, filled by the provider at startup for
 * type-checked Criteria queries. Inherited audit attributes come from BaseAuditableEntity_.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.rp;

import com.dortavik.compass.vendorcontract.entity.mysql.VendorContract;
import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity_;
import com.dortavik.compass.vendorcontractapi.enums.ChargeType;
import com.dortavik.compass.vendorcontractapi.enums.WeightType;
import com.dortavik.compass.vendorcontractapi.enums.bp.SlabBillingType;
import com.dortavik.compass.vendorcontractapi.enums.bp.SlabType;
import com.dortavik.compass.vendorcontractapi.enums.rp.CommercialType;

import javax.persistence.metamodel.SetAttribute;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(RPContractCommercial.class)
public abstract class RPContractCommercial_ extends BaseAuditableEntity_{

  /**
   * SetAttribute marks the two child collections, which Criteria queries can use for joins. The
   * other attributes are single-valued.
   */
  public static volatile SetAttribute<RPContractCommercial, RPExceptionalMapping> rpExceptionalMappings;
  public static volatile SingularAttribute<RPContractCommercial, WeightType> weightType;
  public static volatile SingularAttribute<RPContractCommercial, VendorContract> vendorContract;
  public static volatile SetAttribute<RPContractCommercial, RPSlab> rpSlabs;
  public static volatile SingularAttribute<RPContractCommercial, ChargeType> chargeType;
  public static volatile SingularAttribute<RPContractCommercial, SlabBillingType> slabBillingType;
  public static volatile SingularAttribute<RPContractCommercial, CommercialType> commercialType;
  public static volatile SingularAttribute<RPContractCommercial, SlabType> slabType;
  /**
   * Typed String because it mirrors the stored field, not the List returned by the entity's
   * getter. Criteria predicates on it compare the raw ':'-separated text.
   */
  public static volatile SingularAttribute<RPContractCommercial, String> freightComponents;

}
