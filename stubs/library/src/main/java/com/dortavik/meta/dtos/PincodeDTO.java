// Stand-in for the maker's meta store library: only the members this service calls.
package com.dortavik.meta.dtos;

import lombok.Data;

@Data
public class PincodeDTO {
    private String pincode;
    private String districtName;
    private String stateName;
}
