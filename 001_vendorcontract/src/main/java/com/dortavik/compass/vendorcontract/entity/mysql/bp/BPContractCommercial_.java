/*
 * Static metamodel for BPContractCommercial, letting Criteria queries refer to its enum settings,
 * owning contract and child collections with checked types, for example
 * cb.equal(root.get(BPContractCommercial_.slabType), value) with a SlabType value. The persistence
 * provider assigns these fields at startup, and the audit and base handles come from
 * BaseAuditableEntity_.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.bp;

import com.dortavik.compass.vendorcontract.entity.mysql.VendorContract;
import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity_;
import com.dortavik.compass.vendorcontractapi.enums.ChargeType;
import com.dortavik.compass.vendorcontractapi.enums.WeightType;
import com.dortavik.compass.vendorcontractapi.enums.bp.CommercialType;
import com.dortavik.compass.vendorcontractapi.enums.bp.ServiceRequestType;
import com.dortavik.compass.vendorcontractapi.enums.bp.SlabBillingType;
import com.dortavik.compass.vendorcontractapi.enums.bp.SlabType;

import javax.persistence.metamodel.SetAttribute;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(BPContractCommercial.class)
public abstract class BPContractCommercial_ extends BaseAuditableEntity_ {
	public static volatile SingularAttribute<BPContractCommercial, ServiceRequestType> serviceRequestType;
	public static volatile SingularAttribute<BPContractCommercial, WeightType> weightType;
	public static volatile SingularAttribute<BPContractCommercial, VendorContract> vendorContract;
	/**
	 * Both child collections are SetAttribute to match the entity's Set fields;
	 * root.join(BPContractCommercial_.bpSlabs) gives a join for filtering on slab columns.
	 */
	public static volatile SetAttribute<BPContractCommercial, BPExceptionalMapping> bpExceptionalMappings;
	public static volatile SingularAttribute<BPContractCommercial, BPFloorCharge> bpFloorCharge;
	public static volatile SingularAttribute<BPContractCommercial, ChargeType> chargeType;
	public static volatile SingularAttribute<BPContractCommercial, SlabBillingType> slabBillingType;
	public static volatile SingularAttribute<BPContractCommercial, CommercialType> commercialType;
	/**
	 * slabApplicability is typed by ServiceRequestType, the same enum that serviceRequestType
	 * uses.
	 */
	public static volatile SingularAttribute<BPContractCommercial, ServiceRequestType> slabApplicability;
	public static volatile SingularAttribute<BPContractCommercial, BPODACharge> bpodaCharge;
	public static volatile SetAttribute<BPContractCommercial, BPSlab> bpSlabs;
	public static volatile SingularAttribute<BPContractCommercial, SlabType> slabType;
}
