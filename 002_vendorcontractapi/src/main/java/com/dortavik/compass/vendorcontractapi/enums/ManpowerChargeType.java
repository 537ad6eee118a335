/*
 * Enumerates the manpower roles that can be charged, each with a display label and the ExpenseType
 * it belongs to. The two housekeeping roles map to HOUSEKEEPING and the five security roles map to
 * SECURITY. The constructor sets both values as private fields.
 */
package com.dortavik.compass.vendorcontractapi.enums;

import com.dortavik.vms.enums.ExpenseType;

public enum ManpowerChargeType {
    HOUSEKEEPING_EXECUTIVES("Housekeeping Executives", ExpenseType.HOUSEKEEPING),
    HOUSEKEEPING_SUPERVISOR("Housekeeping Supervisor", ExpenseType.HOUSEKEEPING),
    SECURITY_GUARD("Security Guard", ExpenseType.SECURITY),
    SECURITY_HEAD_GUARD("Security Head Guard", ExpenseType.SECURITY),
    SECURITY_SUPERVISOR("Security Supervisor", ExpenseType.SECURITY),
    SECURITY_ARMED_GUARD("Armed Guard", ExpenseType.SECURITY),
    SECURITY_BOUNCER("Bouncer", ExpenseType.SECURITY);

    private String name;
    private ExpenseType expenseType;

    ManpowerChargeType(String name, ExpenseType expenseType) {
        this.name = name;
        this.expenseType = expenseType;
    }
}
