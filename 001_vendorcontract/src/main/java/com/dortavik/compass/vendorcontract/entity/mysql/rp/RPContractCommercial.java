/*
 * Maps rp_contract_commercial, a vendor contract's commercial terms: weight, charge and slab
 * settings, the freight components that apply, and its active exceptional mappings and slabs,
 * which are saved and deleted with it. JOINED inheritance gives any subclass its own table keyed
 * to this one.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.rp;

import com.google.common.base.Joiner;
import com.dortavik.compass.vendorcontract.entity.mysql.VendorContract;
import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity;
import com.dortavik.compass.vendorcontractapi.enums.ChargeType;
import com.dortavik.compass.vendorcontractapi.enums.WeightType;
import com.dortavik.compass.vendorcontractapi.enums.bp.SlabBillingType;
import com.dortavik.compass.vendorcontractapi.enums.bp.SlabType;
import com.dortavik.compass.vendorcontractapi.enums.rp.CommercialType;
import com.dortavik.compass.vendorcontractapi.enums.rp.FreightComponent;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.apache.commons.lang.StringUtils;
import org.hibernate.annotations.Where;

@Entity
@Table(name = "rp_contract_commercial")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Builder
@Inheritance(strategy = InheritanceType.JOINED)
public class RPContractCommercial extends BaseAuditableEntity {

  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "vendor_contract_id")
  private VendorContract vendorContract;

  @Column(name = "commercial_type")
  @Enumerated(EnumType.STRING)
  private CommercialType commercialType;

  @Column(name = "weight_type")
  @Enumerated(EnumType.STRING)
  private WeightType weightType;

  @Column(name = "charge_type")
  @Enumerated(EnumType.STRING)
  private ChargeType chargeType;

  @Column(name = "slab_type")
  @Enumerated(EnumType.STRING)
  private SlabType slabType;

  @Column(name = "slab_billing_type")
  @Enumerated(EnumType.STRING)
  private SlabBillingType slabBillingType;

  // Stored as a ':'-separated list of FreightComponent names
  @Column(name = "freight_components")
  private String freightComponents;

  /**
   * The child's rpContractCommercial field owns the foreign key, so set it when adding a child
   * here. Only rows with is_active = 1 are loaded, and cascade ALL carries saves and deletes down
   * to the children.
   */
  @OneToMany(mappedBy = "rpContractCommercial", fetch = FetchType.LAZY, cascade = CascadeType.ALL )
  @Where(clause = "is_active = 1")
  private Set<RPExceptionalMapping> rpExceptionalMappings;

  @OneToMany(mappedBy = "rpContractCommercial", fetch = FetchType.LAZY, cascade = CascadeType.ALL )
  @Where(clause = "is_active = 1")
  private Set<RPSlab> rpSlabs;

  /**
   * Splits the stored text on ':' and drops blank parts, so null or empty text gives an empty list
   * and 'X:Y' gives [X, Y]. Any part that is not an exact FreightComponent name makes valueOf
   * throw IllegalArgumentException.
   */
  public List<FreightComponent> getFreightComponents() {
    return Arrays.stream(Optional.ofNullable(this.freightComponents).orElse("").split(":"))
        .filter(StringUtils::isNotBlank)
        .map(FreightComponent::valueOf)
        .collect(Collectors.toList());
  }

  /**
   * Joins the list with ':' and skips null elements, so an empty list stores empty text. Lombok's
   * builder and all-args constructor still take the raw String.
   */
  public void setFreightComponents(List<FreightComponent> freightComponents) {
    this.freightComponents = Joiner.on(":").skipNulls().join(freightComponents);
  }
}
