/*
 * Carries one additional rent payment: a deposit type, a security deposit amount and a vendor
 * code. No constraints are declared, so any field may be null.
 */
package com.dortavik.compass.vendorcontractapi.dto.rent;

import com.dortavik.compass.vendorcontractapi.enums.DepositType;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@AllArgsConstructor
@NoArgsConstructor
@Builder
@Getter
@Setter
public class RentAdditionalPaymentsDTO {

  private DepositType depositType;

  private BigDecimal securityDeposit;

  private String vendorCode;
}
