// Stand-in for the maker's VMS library: only the members this service calls.
package com.dortavik.vms.enums;

import java.util.EnumSet;
import java.util.Set;

public enum ExpenseType {
    BP("BP", "BP"),
    FAUJI("FJ", "Fauji"),
    FUEL("FL", "Fuel"),
    HOUSEKEEPING("HK", "Housekeeping"),
    SECURITY("SC", "Security"),
    RLH_FEEDER("RLH", "RLH Feeder"),
    RP("RP", "RP"),
    OFFICE_RENT("OR", "Office Rent"),
    PARKING_RENT("PR", "Parking Rent"),
    MAINTENANCE_RENT("MR", "Maintenance Rent"),
    RESIDENTIAL_RENT("RR", "Residential Rent"),
    EQUIPMENT_RENT("ER", "Equipment Rent");

    private final String code;
    private final String name;

    ExpenseType(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public static String getViewRole(ExpenseType expenseType) {
        return "ROLE_" + expenseType.name() + "_VIEW";
    }

    public static String getEditRole(ExpenseType expenseType) {
        return "ROLE_" + expenseType.name() + "_EDIT";
    }

    public static String getMakerRole(ExpenseType expenseType) {
        return "ROLE_" + expenseType.name() + "_MAKER";
    }

    public static Set<ExpenseType> getAllRentExpenseTypes() {
        return EnumSet.of(OFFICE_RENT, PARKING_RENT, MAINTENANCE_RENT, RESIDENTIAL_RENT, EQUIPMENT_RENT);
    }
}
