/*
 * Wraps an integer chargeBucket that Jackson can build either from a JSON object with a
 * chargeBucket property or from a bare legacy string.
 */
package com.dortavik.compass.vendorcontractapi.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dortavik.compass.vendorcontractapi.utils.ODATypeUtils;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class ODAType {
  private Integer chargeBucket;  
  // Builds the type from its legacy string form.
  public ODAType(String legacyODAString) {
	  // Parsing is delegated to ODATypeUtils and only its chargeBucket is kept.
	  this.chargeBucket = ODATypeUtils.convertToEntityAttribute(legacyODAString).getChargeBucket();
  }
  
  @JsonCreator
  private static ODAType fromJson(@JsonProperty("chargeBucket")Integer chargeBucket){
	  return new ODAType(chargeBucket);
  }

  @JsonCreator
  private static ODAType fromJson(String legacyODAString){
	  return new ODAType(legacyODAString);
  }
}
