/*
 * JPA static metamodel for RlhFeederKmCommercial, with inherited attributes coming from
 * BaseAuditableEntity_. The persistence provider fills these static fields when the persistence
 * unit starts, and they stay null before then. Criteria queries use them to name the entity's
 * attributes with checked types instead of strings.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.rlhfeeder;

import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity_;
import com.dortavik.compass.vendorcontractapi.dto.CommercialSlabDTO;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.RlhFeederKmChargeType;

import java.math.BigDecimal;

import javax.persistence.metamodel.ListAttribute;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(RlhFeederKmCommercial.class)
public abstract class RlhFeederKmCommercial_ extends BaseAuditableEntity_ {

  public static volatile SingularAttribute<RlhFeederKmCommercial, RlhFeederKmChargeType> chargeType;
  public static volatile SingularAttribute<RlhFeederKmCommercial, String> vehicleType;
  public static volatile SingularAttribute<RlhFeederKmCommercial, Integer> totalKm;
  public static volatile SingularAttribute<RlhFeederKmCommercial, BigDecimal> charges;
  public static volatile SingularAttribute<RlhFeederKmCommercial, BigDecimal> additionalChargePerKm;
  public static volatile ListAttribute<RlhFeederKmCommercial, CommercialSlabDTO> slabs;
  /**
   * Criteria code can use this attribute to join or filter on the owning contract profile.
   */
  public static volatile SingularAttribute<RlhFeederKmCommercial, RlhFeederContractProfile> contractProfile;

}
