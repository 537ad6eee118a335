/*
 * Maps a row of vendor_contract_mapping, which ties a vendor's code, name and parent code to a
 * vendor contract and gives access to the rent commercials and rent charges that point back at
 * this row. Lombok generates the accessors, both constructors and a builder.
 */
package com.dortavik.compass.vendorcontract.entity.mysql;

import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity;
import com.dortavik.compass.vendorcontract.entity.mysql.rent.RentVendorCharge;
import com.dortavik.compass.vendorcontract.entity.mysql.rent.RentVendorCommercials;

import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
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

/**
 * The builder goes through the all-args constructor, which covers only the fields declared here,
 * so inherited id and audit fields must be set afterwards through setters; collections left unset
 * stay null.
 */
@Entity
@Table(name = "vendor_contract_mapping")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class VendorContractMapping extends BaseAuditableEntity {

	@Column(name = "vendor_code")
	private String vendorCode;

	@Column(name = "vendor_name")
	private String vendorName;

	@Column(name = "parent_code")
	private String parentCode;

	/**
	 * No fetch type is given, so the JPA default for many-to-one, eager, loads the owning contract
	 * along with each mapping.
	 */
	@ManyToOne
	@JoinColumn(name = "vendor_contract_id")
	private VendorContract vendorContract;

	@OneToOne(mappedBy = "vendorContractMapping", fetch = FetchType.LAZY, cascade = CascadeType.ALL)
	@Where(clause = "is_active = 1")
	private RentVendorCommercials rentVendorCommercials;

	/**
	 * The charge rows hold the foreign key (mappedBy), cascade ALL carries persist, merge and
	 * remove down to them, and the is_active = 1 clause leaves inactive charges out of the loaded
	 * list.
	 */
	@OneToMany(mappedBy = "vendorContractMapping", fetch = FetchType.LAZY, cascade = CascadeType.ALL)
	@Where(clause = "is_active = 1")
	private List<RentVendorCharge> rentVendorCharges;
}
