// Stand-in for the maker's VMS library: only the members this service calls.
package com.dortavik.vms.dtos;

import lombok.Data;

import com.dortavik.vms.enums.ExpenseType;

@Data
public class SiteExpenseDTO {
    private ExpenseType expenseType;
    private SiteExpenseActionDTO siteExpenseActionDTO;
}
