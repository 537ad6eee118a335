/*
 * Property and organisational-unit profile of a rent contract; the line of business, OU code and
 * address are required.
 */
package com.dortavik.compass.vendorcontractapi.dto.rent;

import com.dortavik.compass.vendorcontractapi.constants.Constants;
import com.dortavik.compass.vendorcontractapi.enums.LineOfBusiness;
import com.dortavik.vms.dtos.AddressDTO;

import java.math.BigDecimal;

import javax.validation.constraints.DecimalMax;
import javax.validation.constraints.Digits;
import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Builder
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class RentContractProfileDTO {

  @NotNull(message = Constants.NULL_MESSAGE)
  private LineOfBusiness lineOfBusiness;

  @NotNull(message = Constants.NULL_MESSAGE)
  private String ouCode;

  private String ouType;

  private String ouName;

  @DecimalMax(value = "100000000.00", inclusive = false)
  @Digits(integer = 9, fraction = 2)
  private BigDecimal propertyArea;

  @NotNull
  private AddressDTO addressDTO;

  private String replaceContractCode;

}
