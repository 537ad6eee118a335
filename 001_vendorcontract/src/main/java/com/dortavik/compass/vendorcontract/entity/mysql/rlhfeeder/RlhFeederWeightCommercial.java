/*
 * Maps one row of rlh_feeder_weight_commercial to a JPA entity holding three enum settings, a slab
 * list stored as JSON text in a single column, and a lazy link to its contract profile. The slab
 * list passes through CommercialSlabDTOConverter on every write and read, and the audit fields
 * come from BaseAuditableEntity.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.rlhfeeder;

import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity;
import com.dortavik.compass.vendorcontract.entity.mysql.rlhfeeder.converter.CommercialSlabDTOConverter;
import com.dortavik.compass.vendorcontractapi.dto.CommercialSlabDTO;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.RlhFeederWeightChargeType;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.RlhFeederWeightSlabType;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.RlhFeederWeightType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Entity
@Table(name = "rlh_feeder_weight_commercial")
@Getter
@Setter
@ToString(exclude = "contractProfile")
@EqualsAndHashCode(callSuper = true, exclude = "contractProfile")
public class RlhFeederWeightCommercial extends BaseAuditableEntity {

  /**
   * Enums are stored by constant name, so renaming a constant breaks existing rows while
   * reordering constants does not.
   */
  @Column(name = "weight_type")
  @Enumerated(EnumType.STRING)
  private RlhFeederWeightType weightType;

  @Column(name = "slab_type")
  @Enumerated(EnumType.STRING)
  private RlhFeederWeightSlabType slabType;

  @Column(name = "charge_type")
  @Enumerated(EnumType.STRING)
  private RlhFeederWeightChargeType chargeType;

  /**
   * Starts as an empty list so a new entity never returns null here; the converter writes an empty
   * list as NULL, and the serialized JSON must fit the 1000-character column.
   */
  @Column(name = "slabs", length = 1000)
  @Convert(converter = CommercialSlabDTOConverter.class)
  private List<CommercialSlabDTO> slabs = new ArrayList<>(0);

  /**
   * Owning side through contract_profile_id; removal does not cascade, and the field is kept out
   * of toString and equals/hashCode so those calls do not force the lazy load.
   */
  @OneToOne(fetch = FetchType.LAZY,
      cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH, CascadeType.DETACH})
  @JoinColumn(name = "contract_profile_id")
  private RlhFeederContractProfile contractProfile;

}
