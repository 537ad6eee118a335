/*
 * Maps the commercial terms of a rent contract, namely billing cycle, payment day, escalation
 * settings and a possession flag. It is joined one-to-one to a VendorContract and owns a list of
 * additional payments. Every operation on this entity cascades to the payments, but only rows with
 * is_active = 1 are loaded into the list.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.rent;

import com.dortavik.compass.vendorcontract.entity.mysql.VendorContract;
import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity;
import com.dortavik.compass.vendorcontractapi.enums.BillingCycle;

import java.math.BigDecimal;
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

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Where;

@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Table(name = "rent_contract_commercial")
public class RentContractCommercial extends BaseAuditableEntity {

  @Column(name = "billing_cycle")
  @Enumerated(EnumType.STRING)
  private BillingCycle billingCycle;

  @Column(name = "payment_day")
  private Long paymentDay;

  /**
   * Nothing here ties escalationDuration or escalationPercentage to this flag, so all three are
   * stored as set, nulls included.
   */
  @Column(name = "escalation_applicable")
  private Boolean escalationApplicable;

  @Column(name = "property_possession")
  private Boolean propertyPossession;

  @Column(name = "escalation_duration")
  private Integer escalationDuration;

  @Column(name = "escalation_percentage")
  private BigDecimal escalationPercentage;

  @OneToOne
  @JoinColumn(name = "vendor_contract_id")
  private VendorContract vendorContract;

  /**
   * The rentContractCommercial field on each payment owns the link, so a payment added here needs
   * that field set too, or its foreign key is written empty.
   */
  @OneToMany(fetch = FetchType.LAZY,
             mappedBy = "rentContractCommercial", cascade = CascadeType.ALL)
  @Where(clause = "is_active = 1")
  private List<RentAdditionalPayments> rentAdditionalPaymentsList;
}
