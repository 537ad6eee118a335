// Stand-in for the maker's VMS library: only the members this service calls.
package com.dortavik.vms.dtos;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class AddressDTO {
    private String addressLine1;
    private String addressLine2;
    private String city;
    private String state;
    private String stateDisplayName;
    private String pincode;
    private String contact;
}
