/*
 * Maps an OU to a site with a line of business, type, charge basis and service end date. Every
 * field is required under bean validation, and the site code must also match a fixed pattern.
 */
package com.dortavik.compass.vendorcontractapi.dto;

import com.dortavik.compass.vendorcontractapi.constants.Constants;
import com.dortavik.compass.vendorcontractapi.enums.ChargeBasis;
import com.dortavik.compass.vendorcontractapi.enums.LineOfBusiness;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Builder
public class OuMappingDTO {
  @NotNull
  private LineOfBusiness lineOfBusiness;

  @NotNull
  private String ouCode;
  @NotNull
  private String ouType;
  @NotNull
  @Pattern(regexp = "V-[A-Z][0-9]{5}-S-[a-zA-Z0-9]{4}", message = Constants.SITE_CODE_INVALID_ERROR_MESSAGE)
  private String siteCode;
  @NotNull
  private ChargeBasis chargeBasis;
  @NotNull
  private Long serviceEndDate;
  public LineOfBusiness getLineOfBusiness() {
    return lineOfBusiness;
  }

  public String getOuCode() {
    return ouCode;
  }

  public String getOuType() {
    return ouType;
  }

  public String getSiteCode() {
    return siteCode;
  }

  public ChargeBasis getChargeBasis() {
    return chargeBasis;
  }

  public Long getServiceEndDate() {
    return serviceEndDate;
  }

  public void setLineOfBusiness(LineOfBusiness lineOfBusiness) {
    this.lineOfBusiness = lineOfBusiness;
  }

  public void setOuCode(String ouCode) {
    this.ouCode = ouCode;
  }

  public void setOuType(String ouType) {
    this.ouType = ouType;
  }

  public void setSiteCode(String siteCode) {
    this.siteCode = siteCode;
  }

  public void setChargeBasis(ChargeBasis chargeBasis) {
    this.chargeBasis = chargeBasis;
  }

  public void setServiceEndDate(Long serviceEndDate) {
    this.serviceEndDate = serviceEndDate;
  }
}
