/*
 * JPA entity for the address table, five text columns plus the audit and base fields it inherits.
 */
package com.dortavik.compass.vendorcontract.entity.mysql;

import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity;

import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.apache.commons.lang.StringUtils;

/**
 * Premises address of a rent contract. toString() is shown to users as the address line.
 */
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
@Entity
@Table(name = "address")
public class Address extends BaseAuditableEntity {

  @Column(name = "address_line1")
  private String addressLine1;

  @Column(name = "address_line2")
  private String addressLine2;

  @Column(name = "city")
  private String city;

  @Column(name = "state")
  private String state;

  @Column(name = "pincode")
  private String pincode;

  /**
   * One readable line, "addressLine1, addressLine2, city, state - pincode", skipping blank parts.
   */
  @Override
  public String toString() {
    // Blank parts drop out and the rest are trimmed, so line1 " A ", a blank line2, city "B",
    // state "C" and pincode "1" give "A, B, C - 1".
    String line = Stream.of(getAddressLine1(), getAddressLine2(), getCity(), getState())
        .filter(StringUtils::isNotBlank).map(String::trim).collect(Collectors.joining(", "));
    // With no pincode the joined parts stand alone; if every part is blank, that is an empty
    // string.
    if (StringUtils.isBlank(getPincode())) {
      return line;
    }
    // When only the pincode is set, it is returned without the leading dash.
    return line.isEmpty() ? getPincode().trim() : line + " - " + getPincode().trim();
  }
}
