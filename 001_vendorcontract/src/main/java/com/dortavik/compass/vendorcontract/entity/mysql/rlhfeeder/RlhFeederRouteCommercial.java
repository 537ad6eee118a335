/*
 * JPA entity for a route-based charge in rlh_feeder_route_commercial. It keeps a route and its
 * hash, a charge basis, a flat charge, minimum trips, and km and weight commercial structures. The
 * route and each commercial structure are stored as one text column through their own converters.
 * It belongs to a contract profile and reaches an optional fuel-surcharge record through a
 * one-to-one that the surcharge side owns.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.rlhfeeder;

import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity;
import com.dortavik.compass.vendorcontract.entity.mysql.rlhfeeder.converter.RouteDTOConverter;
import com.dortavik.compass.vendorcontract.entity.mysql.rlhfeeder.converter.RouteKmCommercialConverter;
import com.dortavik.compass.vendorcontract.entity.mysql.rlhfeeder.converter.RouteWeightCommercialConverter;
import com.dortavik.compass.vendorcontractapi.dto.rlhfeeder.RlhFeederRouteCommercialDTO;
import com.dortavik.compass.vendorcontractapi.dto.rlhfeeder.RouteDTO;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.RlhFeederRouteChargeBasis;

import java.math.BigDecimal;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.hibernate.annotations.Where;

/**
 * equals/hashCode omit contractProfile. toString also omits the converted route, so the printed
 * form stays short and does not touch the lazy profile.
 */
@Entity
@Table(name = "rlh_feeder_route_commercial")
@Data
@EqualsAndHashCode(callSuper = true, exclude = "contractProfile")
@ToString(exclude = {"rlhFeederRoute", "contractProfile"})
public class RlhFeederRouteCommercial extends BaseAuditableEntity {

  @Column(name = "code")
  private String code;

  @Column(name = "vehicle_type")
  private String vehicleType;

  // RouteDTOConverter turns the route into one column limited to 1000 characters.
  @Column(name = "route", length = 1000)
  @Convert(converter = RouteDTOConverter.class)
  private RouteDTO rlhFeederRoute;

  // The field name differs from the column name hash, so queries must use routeHash.
  @Column(name = "hash")
  private String routeHash;

  @Column(name = "charge_basis")
  @Enumerated(EnumType.STRING)
  private RlhFeederRouteChargeBasis routeChargeBasis;

  @Column(name = "charges")
  private BigDecimal charges;

  // The km and weight structures are each converted into their own column of up to 10000
  // characters, and the two are read and written independently.
  @Column(name = "km_commercials", length = 10000)
  @Convert(converter = RouteKmCommercialConverter.class)
  private RlhFeederRouteCommercialDTO.RouteKmChargeCommercial kmChargeCommercial;

  @Column(name = "weight_commercials", length = 10000)
  @Convert(converter = RouteWeightCommercialConverter.class)
  private RlhFeederRouteCommercialDTO.RouteWeightChargeCommercial weightChargeCommercial;

  @Column(name = "minimum_trips")
  private Integer minimumTrips;

  // Every entity operation but remove cascades to the profile.
  @ManyToOne(fetch = FetchType.LAZY,
      cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH, CascadeType.DETACH})
  @JoinColumn(name = "contract_profile_id")
  private RlhFeederContractProfile contractProfile;

  // mappedBy puts the foreign key on the surcharge row, so the link is stored from
  // RlhFeederFscCommercial.routeCommercial and not from this field. CascadeType.ALL carries
  // persist, merge and remove to it. @Where loads only rows with is_active = 1.
  @OneToOne(mappedBy = "routeCommercial", fetch = FetchType.LAZY, cascade = CascadeType.ALL)
  @Where(clause = "is_active = 1")
  private RlhFeederFscCommercial fscCommercial;
}
