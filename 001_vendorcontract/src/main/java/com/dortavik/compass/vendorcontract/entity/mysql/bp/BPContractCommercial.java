/*
 * Maps a BP commercial term of a vendor contract to bp_contract_commercial: enum settings for
 * service request type, weight, charge and slab handling, plus an ODA charge, a floor charge,
 * exceptional mappings and slabs, each of which points back here. With JOINED inheritance,
 * subclass entities keep their extra columns in separate tables joined to this one by primary key.
 * Lombok supplies accessors, constructors and a builder.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.bp;

import static javax.persistence.EnumType.STRING;
import static javax.persistence.FetchType.LAZY;

import com.dortavik.compass.vendorcontract.entity.mysql.VendorContract;
import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity;
import com.dortavik.compass.vendorcontractapi.enums.ChargeType;
import com.dortavik.compass.vendorcontractapi.enums.WeightType;
import com.dortavik.compass.vendorcontractapi.enums.bp.CommercialType;
import com.dortavik.compass.vendorcontractapi.enums.bp.ServiceRequestType;
import com.dortavik.compass.vendorcontractapi.enums.bp.SlabBillingType;
import com.dortavik.compass.vendorcontractapi.enums.bp.SlabType;

import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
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
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Builder
@Table(name = "bp_contract_commercial")
@Inheritance(strategy = InheritanceType.JOINED)
public class BPContractCommercial extends BaseAuditableEntity {

	/**
	 * STRING stores the constant's name, so renaming or removing an enum constant makes existing
	 * rows fail to load, while reordering constants is harmless.
	 */
	@Column(name = "service_request_type")
	@Enumerated(value = STRING)
	private ServiceRequestType serviceRequestType;

	/**
	 * Lazy here, unlike the default eager many-to-one in VendorContractMapping, so reading
	 * vendorContract after the session has closed can throw Hibernate's lazy-initialization error.
	 */
	@ManyToOne(fetch = LAZY)
	@JoinColumn(name = "vendor_contract_id")
	private VendorContract vendorContract;

	@Column(name = "commercial_type")
	@Enumerated(value = STRING)
	private CommercialType commercialType;

	@Column(name = "weight_type")
	@Enumerated(value = STRING)
	private WeightType weightType;

	@Column(name = "charge_type")
	@Enumerated(value = STRING)
	private ChargeType chargeType;

	/**
	 * Slab applicability reuses the ServiceRequestType enum, so it holds the same range of values
	 * as serviceRequestType.
	 */
	@Column(name = "slab_applicability")
	@Enumerated(value = STRING)
	private ServiceRequestType slabApplicability;

	@Column(name = "slab_type")
	@Enumerated(value = STRING)
	private SlabType slabType;

	@Column(name = "slab_billing_type")
	@Enumerated(value = STRING)
	private SlabBillingType slabBillingType;

	/**
	 * The child row owns the foreign key (mappedBy), and cascade ALL saves or removes the ODA
	 * charge together with this commercial.
	 */
	@OneToOne(mappedBy = "bpContractCommercial", fetch = FetchType.LAZY, cascade = CascadeType.ALL)
	@Where(clause = "is_active = 1")
	private BPODACharge bpodaCharge;

	@OneToOne(mappedBy = "bpContractCommercial", fetch = FetchType.LAZY, cascade = CascadeType.ALL)
	@Where(clause = "is_active = 1")
	private BPFloorCharge bpFloorCharge;

	@OneToMany(mappedBy = "bpContractCommercial", fetch = FetchType.LAZY, cascade = CascadeType.ALL)
	@Where(clause = "is_active = 1")
	private Set<BPExceptionalMapping> bpExceptionalMappings;

	/**
	 * Slabs are fetched eagerly, so loading any commercial also loads its active slabs, while the
	 * other children wait until first access.
	 */
	@OneToMany(mappedBy = "bpContractCommercial", fetch = FetchType.EAGER, cascade = CascadeType.ALL)
	@Where(clause = "is_active = 1")
	private Set<BPSlab> bpSlabs;

}
