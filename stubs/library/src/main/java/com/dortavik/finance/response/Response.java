// Stand-in for the maker's finance library: only the members this service calls.
package com.dortavik.finance.response;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class Response<T> {
    private T response;
}
