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
public class ContractVendorDTO {
    private String vendorCode;
    private String vendorName;
    private String parentCode;
}
