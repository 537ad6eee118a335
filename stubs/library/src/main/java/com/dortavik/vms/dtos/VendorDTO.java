// Stand-in for the maker's VMS library: only the members this service calls.
package com.dortavik.vms.dtos;

import lombok.Data;

import java.util.List;

@Data
public class VendorDTO {
    private VendorBasicDetailsDTO vendorBasicDetails;
    private List<SiteDTO> sites;
}
