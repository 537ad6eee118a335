package com.dortavik.compass.vendorcontractapi.dto.rp;

import com.dortavik.compass.vendorcontractapi.enums.rp.AdditionalChargeType;
import com.dortavik.compass.vendorcontractapi.enums.rp.Duration;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * An extra charge on an RP contract. Equal field values make equal DTOs, so a set keeps one.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class RPAdditionalChargeDTO {

  private AdditionalChargeType chargeType;
  private String description;
  private BigDecimal amount;
  private Duration duration;
}
