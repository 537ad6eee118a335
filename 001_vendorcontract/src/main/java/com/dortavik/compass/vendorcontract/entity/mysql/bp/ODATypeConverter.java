/*
 * JPA attribute converter for ODAType fields; both directions go to ODATypeUtils, so the column
 * format is defined there.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.bp;

import com.dortavik.compass.vendorcontractapi.dto.ODAType;
import com.dortavik.compass.vendorcontractapi.utils.ODATypeUtils;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

/**
 * Stores an ODAType in its legacy string form ("ODA3" for charge bucket 3).
 */
@Converter
public class ODATypeConverter implements AttributeConverter<ODAType, String> {

  /**
   * There is no autoApply, so each ODAType field must name this converter itself.
   */
  @Override
  public String convertToDatabaseColumn(ODAType odaType) {
    return ODATypeUtils.convertToDatabaseColumn(odaType);
  }

  @Override
  public ODAType convertToEntityAttribute(String value) {
    return ODATypeUtils.convertToEntityAttribute(value);
  }
}
