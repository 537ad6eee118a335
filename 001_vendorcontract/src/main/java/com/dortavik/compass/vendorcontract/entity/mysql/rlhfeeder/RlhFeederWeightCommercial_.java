/*
 * Static JPA metamodel for RlhFeederWeightCommercial, whose typed attribute handles the provider
 * fills at startup so Criteria queries can name entity fields without string literals. Audit
 * attributes are inherited from BaseAuditableEntity_.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.rlhfeeder;

import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity_;
import com.dortavik.compass.vendorcontractapi.dto.CommercialSlabDTO;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.RlhFeederWeightChargeType;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.RlhFeederWeightSlabType;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.RlhFeederWeightType;

import javax.persistence.metamodel.ListAttribute;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(RlhFeederWeightCommercial.class)
public abstract class RlhFeederWeightCommercial_ extends BaseAuditableEntity_ {

  /**
   * Each field name must match the entity field name for the provider to populate it, and volatile
   * makes that startup assignment visible to every thread that builds queries.
   */
  public static volatile SingularAttribute<RlhFeederWeightCommercial, RlhFeederWeightType>       weightType;
  public static volatile SingularAttribute<RlhFeederWeightCommercial, RlhFeederContractProfile>  contractProfile;
  public static volatile SingularAttribute<RlhFeederWeightCommercial, RlhFeederWeightChargeType> chargeType;
  public static volatile ListAttribute<RlhFeederWeightCommercial, CommercialSlabDTO>            slabs;
  public static volatile SingularAttribute<RlhFeederWeightCommercial, RlhFeederWeightSlabType>  slabType;
}
