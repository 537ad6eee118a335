/*
 * Holds a list of RouteDTO as a JSON array in one text column, writing through
 * CommonUtils.convertToJsonString and reading through CommonUtils.convertFromJsonString with a
 * typed reference.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.rlhfeeder.converter;

import com.dortavik.compass.vendorcontract.utils.CommonUtils;
import com.dortavik.compass.vendorcontractapi.dto.rlhfeeder.RouteDTO;
import com.dortavik.compass.vendorcontractapi.exceptions.VendorContractException;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Converter
public class RouteDTOListConverter implements AttributeConverter<List<RouteDTO>, String> {

    private static final Logger log = LoggerFactory.getLogger(RouteDTOListConverter.class);

    @Override
    public String convertToDatabaseColumn(List<RouteDTO> dtos) {
        // Null and empty lists both map to a NULL column, so the stored data cannot record an
        // explicitly empty route list apart from having no list at all.
        if (!CollectionUtils.isEmpty(dtos)) {
            return CommonUtils.convertToJsonString(dtos);
        }
        return null;
    }

    @Override
    public List<RouteDTO> convertToEntityAttribute(String s) {
        // An empty ArrayList goes to CommonUtils as the third argument; a parse failure is logged
        // with the column text and raised as VendorContractException.
        List<RouteDTO> routes = new ArrayList<>();
        try {
            return CommonUtils.convertFromJsonString(s, new TypeReference<List<RouteDTO>>() {
            }, routes);
        } catch (Exception e) {
            log.error("Unable to parse routeDTOs {}. Error - {}", s, e);
            throw new VendorContractException("Unable to parse routeDTOs");
        }
    }
}
