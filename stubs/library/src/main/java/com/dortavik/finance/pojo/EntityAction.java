// Stand-in for the maker's finance library: only the members this service calls.
package com.dortavik.finance.pojo;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import com.dortavik.finance.constants.EntityType;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class EntityAction {
    private String fromStateCode;
    private String toStateCode;
    private String entityCode;
    private EntityType entityType;
    private String remarks;
}
