/*
 * Maps one row of the rp_slab table: a from/to range of BigDecimal bounds with a slab value,
 * linked many-to-one to an RPContractCommercial through rp_contract_commercial_id. Audit columns
 * come from BaseAuditableEntity, and the class itself holds only these four fields with their
 * accessors and two constructors.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.rp;

import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity;

import java.beans.ConstructorProperties;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "rp_slab")
public class RPSlab extends BaseAuditableEntity {

  @Column(name = "from_value")
  private BigDecimal from;

  @Column(name = "to_value")
  private BigDecimal to;

  @Column(name = "slab_value")
  private BigDecimal value;

  /**
   * This is the owning side of the link, because the foreign key column lives in rp_slab, so
   * setting this field is what ties a slab to its contract commercial when it is saved.
   */
  @ManyToOne
  @JoinColumn(name = "rp_contract_commercial_id")
  private RPContractCommercial rpContractCommercial;

  public BigDecimal getFrom() {
    return from;
  }

  public BigDecimal getTo() {
    return to;
  }

  public BigDecimal getValue() {
    return value;
  }

  public RPContractCommercial getRpContractCommercial() {
    return rpContractCommercial;
  }

  public void setFrom(final BigDecimal from) {
    this.from = from;
  }

  public void setTo(final BigDecimal to) {
    this.to = to;
  }

  public void setValue(final BigDecimal value) {
    this.value = value;
  }

  public void setRpContractCommercial(final RPContractCommercial rpContractCommercial) {
    this.rpContractCommercial = rpContractCommercial;
  }

  /**
   * JPA needs this no-argument constructor to create the entity when it loads rows.
   */
  public RPSlab() {
  }

  /**
   * ConstructorProperties names each parameter's property, so bean-aware tools such as Jackson can
   * build instances through this constructor.
   */
  @ConstructorProperties({ "from", "to", "value", "rpContractCommercial" })
  public RPSlab(final BigDecimal from, final BigDecimal to, final BigDecimal value,
      final RPContractCommercial rpContractCommercial) {
    this.from = from;
    this.to = to;
    this.value = value;
    this.rpContractCommercial = rpContractCommercial;
  }
}
