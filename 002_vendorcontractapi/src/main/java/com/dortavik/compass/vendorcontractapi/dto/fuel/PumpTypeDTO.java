/*
 * Holds one pump type name; Lombok supplies the builder, getters, setters and both constructors.
 */
package com.dortavik.compass.vendorcontractapi.dto.fuel;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@AllArgsConstructor
@Builder
@Getter
@Setter
@NoArgsConstructor
public class PumpTypeDTO {

  private String name;
}
