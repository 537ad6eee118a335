package com.dortavik.compass.vendorcontract.repository.mysql;

import com.dortavik.compass.vendorcontract.entity.mysql.StateTransition;
import com.dortavik.compass.vendorcontractapi.enums.StateTransitionAction;
import com.dortavik.compass.vendorcontractapi.enums.VendorContractStatus;
import com.dortavik.vms.enums.ExpenseType;

import org.springframework.data.jpa.repository.JpaRepository;

public interface StateTransitionRepository extends JpaRepository<StateTransition, Long> {

  /**
   * The allowed move for this action from this status, or null when there is none.
   */
  StateTransition getByExpenseTypeAndFromStatusAndStateTransitionActionAndIsActiveIsTrue(
      ExpenseType expenseType, VendorContractStatus fromStatus,
      StateTransitionAction stateTransitionAction);
}
