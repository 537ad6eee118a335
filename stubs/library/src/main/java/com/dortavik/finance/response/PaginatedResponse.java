// Stand-in for the maker's finance library: only the members this service calls.
package com.dortavik.finance.response;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class PaginatedResponse<T> {
    private List<T> data;
    private Long totalCount;
    private Integer page;
    private Integer pageSize;
}
