package com.dortavik.compass.vendorcontractapi.dto.rp;

import java.math.BigDecimal;
import java.util.Comparator;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One slab: value applies from "from" up to "to". Natural order is by from, then to (a null from
 * sorts first, a null to last, as an open end), so a TreeSet lists slabs in ascending order and
 * keeps only one of two slabs with the same bounds.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class RPSlabDTO implements Comparable<RPSlabDTO> {

  private static final Comparator<RPSlabDTO> ORDER = Comparator
      .comparing(RPSlabDTO::getFrom, Comparator.nullsFirst(Comparator.<BigDecimal>naturalOrder()))
      .thenComparing(RPSlabDTO::getTo, Comparator.nullsLast(Comparator.<BigDecimal>naturalOrder()));

  private BigDecimal from;
  private BigDecimal to;
  private BigDecimal value;

  @Override
  public int compareTo(RPSlabDTO other) {
    return ORDER.compare(this, other);
  }
}
