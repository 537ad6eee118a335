/*
 * Returns a location node's id, type, display name, address and pin code; Lombok makes the
 * package-private fields publicly accessible.
 */
package com.dortavik.compass.vendorcontractapi.dto;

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
public class PrimeLocationResponseDTO {
  Integer nodeId;
  String nodeType;
  String displayName;
  String address;
  String pinCode;

}
