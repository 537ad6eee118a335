// Stand-in for the maker's VMS library: only the members this service calls.
package com.dortavik.vms.dtos;

import lombok.Data;

@Data
public class VendorStateAddressDTO {
    private AddressDTO billingAddressDTO;
}
