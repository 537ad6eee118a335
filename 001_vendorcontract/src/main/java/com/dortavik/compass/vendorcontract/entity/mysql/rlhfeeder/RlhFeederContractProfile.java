/*
 * JPA entity for the rlh_feeder_contract_profile table that holds the vendor, site, billing and
 * charge criteria settings for one vendor contract. Its rate detail sits in child entities. There
 * are lists of route and km commercials plus a single weight commercial and a single fsc
 * commercial, and all of them point back through contractProfile. Every operation on the profile
 * cascades to the contract and to these children.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.rlhfeeder;

import com.dortavik.compass.vendorcontract.entity.mysql.VendorContract;
import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity;
import com.dortavik.compass.vendorcontractapi.enums.BillingCycle;
import com.dortavik.compass.vendorcontractapi.enums.LineOfBusiness;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.RlhFeederBaseChargeCriteria;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.RlhFeederFallbackChargeCriteria;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.hibernate.annotations.Where;

/**
 * The Lombok toString skips vendorContract so that printing a profile does not touch the lazy
 * contract association.
 */
@EqualsAndHashCode(callSuper = true)
@ToString(exclude = "vendorContract")
@Data
@Entity
@Table(name = "rlh_feeder_contract_profile")
public class RlhFeederContractProfile extends BaseAuditableEntity {

    @Column(name = "vendor_code")
    private String vendorCode;

    @Column(name = "vendor_name")
    private String vendorName;

    @Column(name = "parent_code")
    private String parentCode;

    @Column(name = "site_code")
    private String siteCode;

    /**
     * The enum is stored by constant name, so renaming a LineOfBusiness constant leaves existing
     * rows unreadable.
     */
    @Column(name = "lob")
    @Enumerated(EnumType.STRING)
    private LineOfBusiness lineOfBusiness;

    @Column(name = "mapped_ou_code")
    private String mappedOuCode;

    @Column(name = "ou_type")
    private String ouType;

    @Column(name = "billing_cycle")
    @Enumerated(EnumType.STRING)
    private BillingCycle billingCycle;

    /**
     * This is a boxed Integer, so a row with no credit period loads as null rather than zero.
     */
    @Column(name = "credit_period")
    private Integer creditPeriod;

    @Column(name = "base_charge_criteria")
    @Enumerated(EnumType.STRING)
    private RlhFeederBaseChargeCriteria baseChargeCriteria;

    @Column(name = "fallback_charge_criteria")
    @Enumerated(EnumType.STRING)
    private RlhFeederFallbackChargeCriteria fallbackChargeCriteria;

    /**
     * This field reuses the BillingCycle enum, so it accepts the same constants as billingCycle
     * but is stored in its own column.
     */
    @Column(name = "charge_period")
    @Enumerated(EnumType.STRING)
    private BillingCycle chargePeriod;

    /**
     * The profile owns the vendor_contract_id foreign key. Because of CascadeType.ALL, persisting,
     * merging or removing the profile does the same to its VendorContract.
     */
    @OneToOne(fetch = FetchType.LAZY, cascade = CascadeType.ALL)
    @JoinColumn(name = "vendor_contract_id")
    private VendorContract vendorContract;

    @OneToMany(mappedBy = "contractProfile", fetch = FetchType.LAZY, cascade = CascadeType.ALL)
    @Where(clause = "is_active = 1")
    private List<RlhFeederRouteCommercial> routeCommercials = new ArrayList<>(0);

    @OneToMany(mappedBy = "contractProfile", fetch = FetchType.LAZY, cascade = CascadeType.ALL)
    @Where(clause = "is_active = 1")
    private List<RlhFeederKmCommercial> kmCommercials = new ArrayList<>(0);

    /**
     * The inverse one-to-one is also limited to active rows, so it reads as null when the only
     * matching weight row is inactive.
     */
    @OneToOne(mappedBy = "contractProfile", fetch = FetchType.LAZY, cascade = CascadeType.ALL)
    @Where(clause = "is_active = 1")
    private RlhFeederWeightCommercial weightCommercial;

    @OneToOne(mappedBy = "contractProfile", fetch = FetchType.LAZY, cascade = CascadeType.ALL)
    @Where(clause = "is_active = 1")
    private RlhFeederFscCommercial fscCommercial;

}
