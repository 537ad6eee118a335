// Stand-in for the maker's VMS library: only the members this service calls.
package com.dortavik.vms.dtos;

import lombok.Data;

import com.dortavik.vms.enums.ExpenseType;

@Data
public class SiteLiteDTO {
    private String code;
    private ExpenseType expenseType;
    private Boolean allowService;
}
