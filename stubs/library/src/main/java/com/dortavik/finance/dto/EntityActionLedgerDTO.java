// Stand-in for the maker's finance library: only the members this service calls.
package com.dortavik.finance.dto;

import lombok.Data;

@Data
public class EntityActionLedgerDTO {
    private String fromStateCode;
    private String toStateCode;
    private String fromStateName;
    private String toStateName;
    private String entityCode;
    private String entityType;
    private String remarks;
    private String createdBy;
    private Long createdTimestamp;
}
