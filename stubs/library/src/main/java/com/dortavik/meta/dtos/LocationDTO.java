// Stand-in for the maker's meta store library: only the members this service calls.
package com.dortavik.meta.dtos;

import lombok.Data;
import java.io.Serializable;

@Data
public class LocationDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String code;
    private String name;
    private String address;
    private LocationType locationType;
}
