/*
 * Maps the commercial terms of a Fauji contract, such as labour cost, charges, guarantee,
 * commission and input type. Each commercial is linked one-to-one to an OuContractMapping and is
 * the parent of FaujiAdditionalPayment rows. Payments load lazily and only active ones are
 * visible. Persist, merge and remove on a commercial cascade to every payment in its list.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.fauji;

import com.dortavik.compass.vendorcontract.entity.mysql.OuContractMapping;
import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity;
import com.dortavik.compass.vendorcontractapi.enums.fauji.InputType;

import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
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

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.FieldDefaults;

import org.hibernate.annotations.Where;

@Entity
@Table(name = "fauji_contract_commercial")
@Getter
@Setter
@FieldDefaults(level = AccessLevel.PRIVATE)
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class FaujiContractCommercial extends BaseAuditableEntity {

  @Column(name = "cost_per_labour")
  private BigDecimal costPerLabour;

  @Column(name = "cargo_handling_charges")
  private BigDecimal cargoHandlingCharges;

  @Column(name = "productivity")
  private BigDecimal productivity;

  @Column(name = "minimum_guarantee")
  private BigDecimal minimumGuarantee;

  @Column(name = "commission_percentage")
  private BigDecimal commissionPercentage;

  @Column(name = "commission_applicable")
  private Boolean commissionApplicable;

  /**
   * Stored as the InputType constant name, so renaming a constant breaks existing rows, while
   * reordering does not.
   */
  @Column(name = "input_type")
  @Enumerated(value = EnumType.STRING)
  private InputType inputType;

  /**
   * The ou_mapping_id foreign key lives in this table, and the default eager fetch of a one-to-one
   * loads the mapping together with the commercial.
   */
  @OneToOne
  @JoinColumn(name = "ou_mapping_id")
  private OuContractMapping ouContractMapping;

  /**
   * This is the inverse side. The join column is on fauji_additional_payment, so each payment's
   * faujiContractCommercial must be set for the link to be saved. The Where clause loads only rows
   * with is_active equal to 1, so inactive payments stay in the table but never appear here. With
   * no initializer, the field is null after the builder or the no-args constructor until it is
   * assigned or loaded.
   */
  @OneToMany(mappedBy = "faujiContractCommercial", fetch = FetchType.LAZY,
      cascade = CascadeType.ALL)
  @Where(clause = "is_active = 1")
  private List<FaujiAdditionalPayment> faujiAdditionalPaymentsList;

  // Java serialization is not supported for this entity
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    throw new NotSerializableException("com.dortavik.compass.vendorcontract.entity.mysql.fauji.FaujiContractCommercial");
  }

  /**
   * Pairs with readObject so that both writing and reading an instance fail with
   * NotSerializableException.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    throw new NotSerializableException("com.dortavik.compass.vendorcontract.entity.mysql.fauji.FaujiContractCommercial");
  }

}
