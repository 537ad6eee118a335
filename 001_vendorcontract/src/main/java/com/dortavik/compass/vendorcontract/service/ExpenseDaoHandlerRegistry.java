package com.dortavik.compass.vendorcontract.service;

import com.dortavik.compass.vendorcontract.dao.VendorContractDao;
import com.dortavik.vms.enums.ExpenseType;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import org.springframework.stereotype.Component;

/**
 * The DAO of each expense type. Each DAO registers itself for the types it manages.
 */
@Component
public class ExpenseDaoHandlerRegistry {
  private final Map<ExpenseType, VendorContractDao> handlers = new EnumMap<>(ExpenseType.class);

  public void registerHandler(ExpenseType expenseType, VendorContractDao vendorContractDao) {
    handlers.put(expenseType, vendorContractDao);
  }

  public VendorContractDao getByExpenseType(ExpenseType expenseType) {
    return handlers.get(expenseType);
  }

  /**
   * Each DAO once, in the order of the expense types, so that paging across DAOs is stable.
   */
  public Iterable<VendorContractDao> getAllDaos() {
    return new LinkedHashSet<>(handlers.values());
  }
}
