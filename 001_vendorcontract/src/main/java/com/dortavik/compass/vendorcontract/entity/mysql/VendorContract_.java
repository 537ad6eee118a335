/*
 * Static metamodel for VendorContract, used by Criteria queries to name its attributes with
 * compile-time checked types. Because it extends BaseAuditableEntity_, queries on contracts can
 * also filter on id, isActive or createdBy through the parent classes. The persistence provider
 * assigns every field here at startup.
 */
package com.dortavik.compass.vendorcontract.entity.mysql;

import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity_;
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

import javax.persistence.metamodel.ListAttribute;
import javax.persistence.metamodel.SetAttribute;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(VendorContract.class)
public abstract class VendorContract_ extends BaseAuditableEntity_ {
	public static volatile SingularAttribute<VendorContract, ExpenseType> expenseType;
	/**
	 * Set-valued commercials and additional charges are declared as SetAttribute, while the two
	 * mapping lists are ListAttribute; each kind has to match the collection type the entity
	 * declares for that field.
	 */
	public static volatile SetAttribute<VendorContract, BPContractCommercial> bpContractCommercials;
	public static volatile SetAttribute<VendorContract, RPContractCommercial> rpContractCommercials;
	public static volatile SingularAttribute<VendorContract, String> code;
	/**
	 * Each contract-type profile, here and in the lines below, is a single-valued attribute, so a
	 * query can join straight into it, for example root.join(VendorContract_.rentContractProfile).
	 */
	public static volatile SingularAttribute<VendorContract, ManpowerContractProfile> manpowerContractProfile;
	public static volatile SingularAttribute<VendorContract, BPContractProfile> bpContractProfile;
	public static volatile SingularAttribute<VendorContract, RentContractProfile> rentContractProfile;
	public static volatile SingularAttribute<VendorContract, FuelContractDetails> fuelContractDetails;
	public static volatile SingularAttribute<VendorContract, FaujiContractProfile> faujiContractProfile;
	/**
	 * Expiry and effective dates are typed Long, so range filters compare numbers, for example
	 * cb.lessThan(root.get(VendorContract_.expiryDate), cutoff) with a Long cutoff.
	 */
	public static volatile SingularAttribute<VendorContract, Long> expiryDate;
	public static volatile SingularAttribute<VendorContract, String> reference;
	public static volatile ListAttribute<VendorContract, OuContractMapping> ouContractMappingList;
	public static volatile SingularAttribute<VendorContract, RPContractProfile> rpContractProfile;
	public static volatile SetAttribute<VendorContract, RPAdditionalCharges> rpAdditionalCharges;
	public static volatile ListAttribute<VendorContract, VendorContractMapping> vendorContractMappingList;
	public static volatile SingularAttribute<VendorContract, Long> effectiveDate;
	public static volatile SingularAttribute<VendorContract, RentContractCommercial> rentContractCommercial;
	/**
	 * Status is typed by the VendorContractStatus enum, so equality predicates take enum constants
	 * rather than strings.
	 */
	public static volatile SingularAttribute<VendorContract, VendorContractStatus> status;
	public static volatile SingularAttribute<VendorContract, RlhFeederContractProfile> rlhFeederContractProfile;
}
