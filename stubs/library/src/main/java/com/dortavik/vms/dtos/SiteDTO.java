// Stand-in for the maker's VMS library: only the members this service calls.
package com.dortavik.vms.dtos;

import lombok.Data;

import java.util.List;

@Data
public class SiteDTO {
    private String code;
    private String name;
    private List<SiteExpenseDTO> siteExpenseDTOs;
}
