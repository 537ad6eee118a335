/*
 * Carries the inputs for an overlap check: a date window, a reference and an expense type, all
 * marked @NotNull, plus optional vendor codes and line of business.
 */
package com.dortavik.compass.vendorcontractapi.dto;

import com.dortavik.compass.vendorcontractapi.enums.LineOfBusiness;
import com.dortavik.vms.enums.ExpenseType;

import java.util.List;

import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@Builder
@NoArgsConstructor
public class OverlappingContractRequestDTO {

  @NotNull
  private Long effectiveDate;

  @NotNull
  private Long expiryDate;

  private List<String> vendorCodes;

  @NotNull
  private String reference;

  @NotNull
  private ExpenseType expenseType;

  private LineOfBusiness lineOfBusiness;
}
