/*
 * JPA entity for one row of rlh_feeder_km_commercial: a kilometre-based charge for a vehicle type,
 * linked to a contract profile. Scalar fields map to their own columns. The slab list is turned
 * into a single column value by CommercialSlabDTOConverter, and it is read back the same way.
 * Auditing fields come from BaseAuditableEntity.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.rlhfeeder;

import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity;
import com.dortavik.compass.vendorcontract.entity.mysql.rlhfeeder.converter.CommercialSlabDTOConverter;
import com.dortavik.compass.vendorcontractapi.dto.CommercialSlabDTO;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.RlhFeederKmChargeType;

import java.math.BigDecimal;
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
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Entity
@Table(name = "rlh_feeder_km_commercial")
@Data
@EqualsAndHashCode(callSuper = true, exclude = "contractProfile")
@ToString(exclude = "contractProfile")
public class RlhFeederKmCommercial extends BaseAuditableEntity {

  @Column(name = "vehicle_type")
  private String vehicleType;

  /**
   * Stored as the enum constant's name, so renaming a constant leaves existing rows unreadable.
   */
  @Column(name = "charge_type")
  @Enumerated(EnumType.STRING)
  private RlhFeederKmChargeType chargeType;

  @Column(name = "total_km")
  private Integer totalKm;

  @Column(name = "charges")
  private BigDecimal charges;

  /**
   * All slabs share one column sized at 1000 characters, so the converted text of the whole list
   * must fit. The initial empty list keeps a new entity's slabs non-null until a setter replaces
   * it.
   */
  @Column(name = "slabs", length = 1000)
  @Convert(converter = CommercialSlabDTOConverter.class)
  private List<CommercialSlabDTO> slabs = new ArrayList<>(0);

  @Column(name = "additional_charge_per_km")
  private BigDecimal additionalChargePerKm;

  /**
   * Every entity operation but remove cascades to the profile.
   */
  @ManyToOne(fetch = FetchType.LAZY,
      cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH, CascadeType.DETACH})
  @JoinColumn(name = "contract_profile_id")
  private RlhFeederContractProfile contractProfile;

}
