/*
 * Static metamodel for StateTransition, extending BaseEntity_ so inherited attributes are
 * reachable too; the provider assigns these handles at startup for type-checked Criteria queries.
 */
package com.dortavik.compass.vendorcontract.entity.mysql;

import com.dortavik.compass.vendorcontractapi.enums.StateTransitionAction;
import com.dortavik.compass.vendorcontractapi.enums.VendorContractStatus;
import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseEntity_;
import com.dortavik.vms.enums.ExpenseType;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(StateTransition.class)
public abstract class StateTransition_ extends BaseEntity_ {
  public static volatile SingularAttribute<StateTransition, ExpenseType> expenseType;
  public static volatile SingularAttribute<StateTransition, VendorContractStatus> toStatus;
  public static volatile SingularAttribute<StateTransition, VendorContractStatus> fromStatus;
  /**
   * Criteria queries use the Java field name stateTransitionAction here, not the action column
   * name.
   */
  public static volatile SingularAttribute<StateTransition, StateTransitionAction>
      stateTransitionAction;
}
