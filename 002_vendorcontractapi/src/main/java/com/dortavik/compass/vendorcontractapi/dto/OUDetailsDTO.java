/*
 * Describes an operating unit by line of business, code, name and type. Line of business and code
 * are required, and a validator reports a null in either with the shared null-field message.
 */
package com.dortavik.compass.vendorcontractapi.dto;

import com.dortavik.compass.vendorcontractapi.constants.Constants;
import com.dortavik.compass.vendorcontractapi.enums.LineOfBusiness;

import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Builder
public class OUDetailsDTO {
  @NotNull(message=Constants.NULL_MESSAGE)
  private LineOfBusiness lineOfBusiness;
  @NotNull(message=Constants.NULL_MESSAGE)
  private String ouCode;
  /**
   * Name and type have no constraints and may be null.
   */
  private String ouName;
  private String ouType;
  public LineOfBusiness getLineOfBusiness() {
    return lineOfBusiness;
  }

  public String getOuCode() {
    return ouCode;
  }

  public String getOuName() {
    return ouName;
  }

  public String getOuType() {
    return ouType;
  }

  public void setLineOfBusiness(LineOfBusiness lineOfBusiness) {
    this.lineOfBusiness = lineOfBusiness;
  }

  public void setOuCode(String ouCode) {
    this.ouCode = ouCode;
  }

  public void setOuName(String ouName) {
    this.ouName = ouName;
  }

  public void setOuType(String ouType) {
    this.ouType = ouType;
  }
}
