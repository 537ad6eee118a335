/*
 * Maps one row of fauji_additional_payment, an extra charge with its amount, type, applicability
 * and optional commission terms, tied to one FaujiContractCommercial through the
 * fauji_contract_commercial_id foreign key. This side owns that link, so a payment is attached to
 * a commercial only when this reference is set. Adding it to the parent's list alone writes no
 * key. The Lombok builder covers only the fields declared here, so fields inherited from
 * BaseAuditableEntity must be set through their setters.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.fauji;

import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity;
import com.dortavik.compass.vendorcontractapi.enums.fauji.FaujiChargeApplicability;
import com.dortavik.compass.vendorcontractapi.enums.fauji.FaujiChargeType;

import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.FieldDefaults;

@Entity
@Table(name = "fauji_additional_payment")
@Getter
@Setter
@FieldDefaults(level = AccessLevel.PRIVATE)
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class FaujiAdditionalPayment extends BaseAuditableEntity {

  @Column(name = "charge_amount")
  private BigDecimal chargeAmount;

  /**
   * Stored as the constant name, so renaming a FaujiChargeType constant breaks reading existing
   * rows, while reordering constants is harmless.
   */
  @Column(name = "charge_type")
  @Enumerated(value = EnumType.STRING)
  private FaujiChargeType chargeType;

  @Column(name = "charge_applicability")
  @Enumerated(value = EnumType.STRING)
  private FaujiChargeApplicability chargeApplicability;

  @Column(name = "commission_applicability")
  private Boolean commissionApplicability;

  @Column(name = "commission_percentage")
  private BigDecimal commissionPercentage;

  /**
   * Many payments may share one commercial, and the default eager fetch of a many-to-one loads
   * that commercial along with each payment.
   */
  @ManyToOne
  @JoinColumn(name = "fauji_contract_commercial_id")
  private FaujiContractCommercial faujiContractCommercial;

  // Java serialization is not supported for this entity
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    throw new NotSerializableException("com.dortavik.compass.vendorcontract.entity.mysql.fauji.FaujiAdditionalPayment");
  }

  /**
   * Pairs with readObject so that both writing and reading an instance end in
   * NotSerializableException, with the class name as the message.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    throw new NotSerializableException("com.dortavik.compass.vendorcontract.entity.mysql.fauji.FaujiAdditionalPayment");
  }

}
