/*
 * Maps RouteWeightChargeCommercial, nested in RlhFeederRouteCommercialDTO, to and from a single
 * JSON text column through CommonUtils, following the same pattern as the other route converters.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.rlhfeeder.converter;

import com.fasterxml.jackson.core.type.TypeReference;
import com.dortavik.compass.vendorcontract.utils.CommonUtils;
import com.dortavik.compass.vendorcontractapi.dto.rlhfeeder.RlhFeederRouteCommercialDTO.RouteWeightChargeCommercial;
import com.dortavik.compass.vendorcontractapi.exceptions.VendorContractException;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Converter
public class RouteWeightCommercialConverter
    implements AttributeConverter<RouteWeightChargeCommercial, String> {

  private static final Logger log = LoggerFactory.getLogger(RouteWeightCommercialConverter.class);

  @Override
  public String convertToDatabaseColumn(RouteWeightChargeCommercial dto) {
    // Null stays NULL in the column; otherwise the whole object is serialized.
    if (dto != null) {
      return CommonUtils.convertToJsonString(dto);
    }
    return null;
  }

  @Override
  public RouteWeightChargeCommercial convertToEntityAttribute(String s) {
    try {
      // Passing null as the third argument means no default object is built here; parse errors are
      // logged and rethrown as VendorContractException, so unreadable column text never reaches
      // the entity as a value.
      return CommonUtils.convertFromJsonString(s, new TypeReference<RouteWeightChargeCommercial>() {
      }, null);
    } catch (Exception e) {
      log.error("Unable to parse RouteWeightCharge {}. Error - {}", s, e);
      throw new VendorContractException("Unable to parse RouteWeightCharge");
    }
  }
}
