/*
 * Spring component that maps a stored CommercialSlab entity into a CommercialSlabDTO by copying
 * its from, to and value fields.
 */
package com.dortavik.compass.vendorcontract.converter.impl;

import com.dortavik.compass.vendorcontract.entity.mysql.CommercialSlab;
import com.dortavik.compass.vendorcontractapi.dto.CommercialSlabDTO;

import org.springframework.stereotype.Component;

@Component
public class CommercialSlabConverter
    extends AbstractListConverter<CommercialSlabDTO, CommercialSlab> {
  @Override
  public CommercialSlab convertTo(CommercialSlabDTO source) {
    return null;
  }

  @Override
  public CommercialSlabDTO convertFrom(CommercialSlab source) {
    // There is no null check on source, so a null entity raises NullPointerException here.
    return CommercialSlabDTO.builder()
        .from(source.getFrom())
        .to(source.getTo())
        .value(source.getValue())
        .build();
  }
}
