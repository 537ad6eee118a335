/*
 * Serializes the nested RouteKmChargeCommercial type from RlhFeederRouteCommercialDTO into one
 * JSON column and reads it back, following the same pattern as RouteWeightCommercialConverter does
 * for the weight-charge type.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.rlhfeeder.converter;

import com.fasterxml.jackson.core.type.TypeReference;
import com.dortavik.compass.vendorcontract.utils.CommonUtils;
import com.dortavik.compass.vendorcontractapi.dto.rlhfeeder.RlhFeederRouteCommercialDTO.RouteKmChargeCommercial;
import com.dortavik.compass.vendorcontractapi.exceptions.VendorContractException;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Converter
public class RouteKmCommercialConverter implements AttributeConverter<RouteKmChargeCommercial, String> {

    private static final Logger log = LoggerFactory.getLogger(RouteKmCommercialConverter.class);

    @Override
    public String convertToDatabaseColumn(RouteKmChargeCommercial dto) {
        // A null charge writes NULL; any non-null charge is written as JSON whatever its content.
        if (dto != null) {
            return CommonUtils.convertToJsonString(dto);
        }
        return null;
    }

    @Override
    public RouteKmChargeCommercial convertToEntityAttribute(String s) {
        try {
            // The TypeReference carries the nested class so the JSON binds to it; null is passed
            // as the third argument, and any exception is logged with the raw text and turned into
            // VendorContractException.
            return CommonUtils.convertFromJsonString(s, new TypeReference<RouteKmChargeCommercial>() {
            }, null);
        } catch (Exception e) {
            log.error("Unable to parse RouteKmCommercial {}. Error - {}", s, e);
            throw new VendorContractException("Unable to parse RouteKmCommercial");
        }
    }
}
