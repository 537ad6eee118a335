/*
 * Copies lineOfBusiness, ouCode and ouType field for field between OUDetailsDTO and OUDetails in
 * both directions. Neither method checks for null, so a null source throws NullPointerException
 * rather than returning null.
 */
package com.dortavik.compass.vendorcontract.converter.impl;

import com.dortavik.compass.vendorcontract.entity.mysql.OUDetails;
import com.dortavik.compass.vendorcontractapi.dto.OUDetailsDTO;

import org.springframework.stereotype.Component;

@Component
public class OUDetailsConverter extends AbstractListConverter<OUDetailsDTO, OUDetails> {
  @Override
  public OUDetails convertTo(OUDetailsDTO source) {
    return OUDetails.builder()
        .lineOfBusiness(source.getLineOfBusiness())
        .ouCode(source.getOuCode())
        .ouType(source.getOuType())
        .build();
  }

  @Override
  public OUDetailsDTO convertFrom(OUDetails source) {
    return OUDetailsDTO.builder()
        .lineOfBusiness(source.getLineOfBusiness())
        .ouCode(source.getOuCode())
        .ouType(source.getOuType())
        .build();
  }
}
