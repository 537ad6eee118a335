/*
 * Maps one row of the rlh_feeder_fsc_commercial table to a JPA entity that holds Fsc settings. It
 * stores enum choices by name, plain decimal, Long and Integer values, a keyed mileage map and a
 * city list each packed into a single column by a converter, and two lazy one-to-one links, one to
 * a contract profile and one to a route commercial. Lombok generates the accessors, and the audit
 * columns come from the base entity.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.rlhfeeder;

import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity;
import com.dortavik.compass.vendorcontract.entity.mysql.rlhfeeder.converter.BigDecimalMapConverter;
import com.dortavik.compass.vendorcontract.entity.mysql.rlhfeeder.converter.StringListConverter;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.fsc.FscApplicability;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.fsc.FscBaseDieselRateDerivation;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.fsc.FscBillingDieselRateDerivation;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.fsc.FscBillingPeriod;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.fsc.FscCityApplicability;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.fsc.FscClause;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.fsc.FscToleranceApplicability;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.fsc.FscToleranceType;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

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

/**
 * Equality and hash code compare every field plus the superclass's, but not the two lazy
 * associations, which lead back here. toString leaves out only contractProfile.
 */
@Getter
@Setter
@Entity
@Table(name = "rlh_feeder_fsc_commercial")
@EqualsAndHashCode(callSuper = true, exclude = {"contractProfile", "routeCommercial"})
@ToString(exclude = "contractProfile")
public class RlhFeederFscCommercial extends BaseAuditableEntity {

  // JPA builds instances through this no-argument constructor when it loads rows, so it has to
  // stay even if other constructors are added later.
  public RlhFeederFscCommercial(){

  }


  // EnumType.STRING writes the constant's name into the column, so renaming a constant makes
  // existing rows unreadable, while reordering constants is harmless; the same holds for every
  // enumerated field below.
  @Column(name = "applicability")
  @Enumerated(EnumType.STRING)
  private FscApplicability applicability;

  @Column(name = "clause")
  @Enumerated(EnumType.STRING)
  private FscClause clause;

  @Column(name = "component")
  private BigDecimal component;

  // BigDecimalMapConverter turns the whole map into one column value, so whatever it produces for
  // the map must fit in the 1000 characters declared here.
  @Column(name = "vehicle_mileage", length = 1000)
  @Convert(converter = BigDecimalMapConverter.class)
  private Map<String, BigDecimal> vehicleMileage;

  @Column(name = "default_mileage")
  private BigDecimal defaultVehicleMileage;

  @Column(name = "base_rate_derivation")
  @Enumerated(EnumType.STRING)
  private FscBaseDieselRateDerivation baseDieselRateDerivation;

  @Column(name = "base_rate_date")
  private Long baseDieselRateDate;

  @Column(name = "manual_base_price")
  private BigDecimal manualDieselPrice;

  @Column(name = "city_applicability")
  @Enumerated(EnumType.STRING)
  private FscCityApplicability cityApplicability;

  // StringListConverter packs the whole list into one column. No length is set, so the JPA default
  // of 255 applies wherever the schema is generated from this mapping.
  @Column(name = "cities")
  @Convert(converter = StringListConverter.class)
  private List<String> cities;

  @Column(name = "billing_rate_derivation")
  @Enumerated(EnumType.STRING)
  private FscBillingDieselRateDerivation billingDieselRateDerivation;

  @Column(name = "period")
  @Enumerated(EnumType.STRING)
  private FscBillingPeriod billingPeriod;

  // A boxed Integer, so an unset value is stored as NULL rather than 0.
  @Column(name = "day_of_period")
  private Integer dayOfPeriod;

  @Column(name = "tolerance_applicability")
  @Enumerated(EnumType.STRING)
  private FscToleranceApplicability toleranceApplicability;

  @Column(name = "tolerance_type")
  @Enumerated(EnumType.STRING)
  private FscToleranceType toleranceType;

  @Column(name = "tolerance_amount")
  private BigDecimal toleranceAmount;


  /**
   * Persist and merge, but not remove, carry from this row through to the linked contract profile.
   */
  @OneToOne(fetch = FetchType.LAZY,
      cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH, CascadeType.DETACH})
  @JoinColumn(name = "contract_profile_id")
  private RlhFeederContractProfile contractProfile;

  // Saving or merging this row also saves or merges the linked route commercial, but deleting this
  // row leaves that one in place. This side owns the route_commercial_id foreign key.
  @OneToOne(fetch = FetchType.LAZY,
      cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH, CascadeType.DETACH})
  @JoinColumn(name = "route_commercial_id")
  private RlhFeederRouteCommercial routeCommercial;
}
