/*
 * JPA entity for the state_transition table, each row linking a from status, a to status and an
 * action for one expense type, on top of the columns BaseEntity maps. All four fields are
 * non-null, stored as enum constant names and hidden from Jackson serialization.
 */
package com.dortavik.compass.vendorcontract.entity.mysql;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.dortavik.compass.vendorcontractapi.enums.StateTransitionAction;
import com.dortavik.compass.vendorcontractapi.enums.VendorContractStatus;
import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseEntity;
import com.dortavik.vms.enums.ExpenseType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "state_transition")
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class StateTransition extends BaseEntity {

  /**
   * STRING mapping stores the constant name, so renaming a constant leaves existing rows
   * unreadable, while reordering constants is harmless.
   */
  @Column(name = "from_status", nullable = false)
  @JsonIgnore
  @Enumerated(EnumType.STRING)
  private VendorContractStatus fromStatus;

  @Column(name = "to_status", nullable = false)
  @JsonIgnore
  @Enumerated(EnumType.STRING)
  private VendorContractStatus toStatus;

  @Column(name = "action", nullable = false)
  @JsonIgnore
  @Enumerated(EnumType.STRING)
  private StateTransitionAction stateTransitionAction;

  @Column(name = "expense_type", nullable = false)
  @JsonIgnore
  @Enumerated(EnumType.STRING)
  private ExpenseType expenseType;
}
