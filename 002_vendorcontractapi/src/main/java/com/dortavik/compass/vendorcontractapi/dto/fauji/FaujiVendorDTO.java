/*
 * Plain holder pairing a vendor code and name with a contract code, with Lombok-generated
 * accessors, equality and toString.
 */
package com.dortavik.compass.vendorcontractapi.dto.fauji;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class FaujiVendorDTO {

    private String vendorCode;
    private String vendorName;
    private String contractCode;

}
