/*
 * Mutable holder of three BigDecimal fields, from, to and value, built through the Lombok builder,
 * either constructor or the hand-written setters.
 */
package com.dortavik.compass.vendorcontractapi.dto;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Builder
public class CommercialSlabDTO {
  /**
   * Nothing checks the bounds, so nulls or a from above to are stored as given.
   */
  private BigDecimal from;
  private BigDecimal to;
  private BigDecimal value;
  public BigDecimal getFrom() {
    return from;
  }

  public BigDecimal getTo() {
    return to;
  }

  public BigDecimal getValue() {
    return value;
  }

  public void setFrom(BigDecimal from) {
    this.from = from;
  }

  public void setTo(BigDecimal to) {
    this.to = to;
  }

  public void setValue(BigDecimal value) {
    this.value = value;
  }
}
