/*
 * Serializable holder for an OU's name, code, type and postal details: address, pincode and state
 * code. Lombok generates the accessors, both constructors and a builder.
 */
package com.dortavik.compass.vendorcontractapi.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class VendorLocationDTO implements Serializable {
	private String ouName;

	private String ouCode;

	private String ouType;

	private String address;

	private String pincode;

	private String stateCode;
}
