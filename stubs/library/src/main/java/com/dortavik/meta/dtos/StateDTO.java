// Stand-in for the maker's meta store library: only the members this service calls.
package com.dortavik.meta.dtos;

import lombok.Data;
import java.io.Serializable;

@Data
public class StateDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String code;
    private String displayName;
}
