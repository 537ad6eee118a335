/*
 * JPA entity for the vendor_contract table, holding a contract's header fields plus its per-kind
 * detail rows: rent, fuel, fauji, manpower, rlh feeder, BP and RP profiles, commercials and
 * charges, and the VendorContractMapping and OuContractMapping lists. Every association is the
 * inverse side, mapped by a vendorContract field on the child, loaded lazily and cascading all
 * operations, so saving or removing a contract carries its children along. Each association
 * filters on is_active = 1, so deactivated children stay in their tables but are never loaded
 * through these fields.
 */
package com.dortavik.compass.vendorcontract.entity.mysql;

import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity;
import com.dortavik.compass.vendorcontract.entity.mysql.bp.BPContractCommercial;
import com.dortavik.compass.vendorcontract.entity.mysql.bp.BPContractProfile;
import com.dortavik.compass.vendorcontract.entity.mysql.fauji.FaujiContractProfile;
import com.dortavik.compass.vendorcontract.entity.mysql.fuel.FuelContractDetails;
import com.dortavik.compass.vendorcontract.entity.mysql.manpower.ManpowerContractProfile;
import com.dortavik.compass.vendorcontract.entity.mysql.rent.RentContractCommercial;
import com.dortavik.compass.vendorcontract.entity.mysql.rent.RentContractProfile;
import com.dortavik.compass.vendorcontract.entity.mysql.rlhfeeder.RlhFeederContractProfile;
import com.dortavik.compass.vendorcontract.entity.mysql.rp.RPAdditionalCharges;
import com.dortavik.compass.vendorcontract.entity.mysql.rp.RPContractCommercial;
import com.dortavik.compass.vendorcontract.entity.mysql.rp.RPContractProfile;
import com.dortavik.compass.vendorcontractapi.enums.VendorContractStatus;
import com.dortavik.vms.enums.ExpenseType;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Where;

@Entity
@Table(name = "vendor_contract")
@Builder
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class VendorContract extends BaseAuditableEntity {

  @Column(name = "code")
  private String code;

  /**
   * Unlike StateTransition's expense type, this mapping sets no nullable=false, so JPA accepts a
   * null value here; it is stored as the constant name.
   */
  @Column(name = "expense_type")
  @Enumerated(EnumType.STRING)
  private ExpenseType expenseType;

  /**
   * Both dates are held as Long numbers, not date types, and like the other scalar columns here
   * they accept null.
   */
  @Column(name = "effective_date")
  private Long effectiveDate;

  @Column(name = "expiry_date")
  private Long expiryDate;

  @Column(name = "reference")
  private String reference;

  /**
   * Stored as the constant name; StateTransition rows describe moves between these same status
   * values.
   */
  @Column(name = "status")
  @Enumerated(EnumType.STRING)
  private VendorContractStatus status;

  /**
   * Because of mappedBy, the link is written from RentContractProfile's vendorContract field;
   * assigning only this side persists the child through the cascade without setting its foreign
   * key.
   */
  @OneToOne(mappedBy = "vendorContract", fetch = FetchType.LAZY, cascade = CascadeType.ALL)
  @Where(clause = "is_active = 1")
  private RentContractProfile rentContractProfile;

  @OneToOne(mappedBy = "vendorContract", fetch = FetchType.LAZY, cascade = CascadeType.ALL)
  @Where(clause = "is_active = 1")
  private RentContractCommercial rentContractCommercial;

  /**
   * Builder.Default keeps this empty list when the builder omits the field, so callers can add
   * mappings without a null check.
   */
  @OneToMany(mappedBy = "vendorContract", fetch = FetchType.LAZY, cascade = CascadeType.ALL)
  @Where(clause = "is_active = 1")
  @Builder.Default
  private List<VendorContractMapping> vendorContractMappingList = new ArrayList<>(0);

  @OneToOne(mappedBy = "vendorContract", fetch = FetchType.LAZY, cascade = CascadeType.ALL)
  @Where(clause = "is_active = 1")
  private FuelContractDetails fuelContractDetails;

  @OneToMany(mappedBy = "vendorContract", fetch = FetchType.LAZY, cascade = CascadeType.ALL)
  @Where(clause = "is_active = 1")
  @Builder.Default
  private List<OuContractMapping> ouContractMappingList = new ArrayList<>(0);

  @OneToOne(mappedBy = "vendorContract", fetch = FetchType.LAZY, cascade = CascadeType.ALL)
  @Where(clause = "is_active = 1")
  private FaujiContractProfile faujiContractProfile;

  @OneToOne(mappedBy = "vendorContract", fetch = FetchType.LAZY, cascade = CascadeType.ALL)
  @Where(clause = "is_active = 1")
  private ManpowerContractProfile manpowerContractProfile;

  @OneToOne(mappedBy = "vendorContract", fetch = FetchType.LAZY, cascade = CascadeType.ALL)
  @Where(clause = "is_active = 1")
  private RlhFeederContractProfile rlhFeederContractProfile;

  @OneToOne(mappedBy = "vendorContract", fetch = FetchType.LAZY, cascade = CascadeType.ALL)
  @Where(clause = "is_active = 1")
  private BPContractProfile bpContractProfile;

  /**
   * These sets have no initializer or Builder.Default, so they are null on a new contract until
   * assigned, unlike the two mapping lists.
   */
  @OneToMany(mappedBy = "vendorContract", fetch = FetchType.LAZY, cascade = CascadeType.ALL)
  @Where(clause = "is_active = 1")
  private Set<BPContractCommercial> bpContractCommercials;

  @OneToOne(mappedBy = "vendorContract", fetch = FetchType.LAZY, cascade = CascadeType.ALL)
  @Where(clause = "is_active = 1")
  private RPContractProfile rpContractProfile;

  @OneToMany(mappedBy = "vendorContract", fetch = FetchType.LAZY, cascade = CascadeType.ALL)
  @Where(clause = "is_active = 1")
  private Set<RPContractCommercial> rpContractCommercials;

  @OneToMany(mappedBy = "vendorContract", fetch = FetchType.LAZY, cascade = CascadeType.ALL)
  @Where(clause = "is_active = 1")
  private Set<RPAdditionalCharges> rpAdditionalCharges;
}
