/*
 * Converts a single RouteDTO to JSON text for one column and back, using CommonUtils in both
 * directions.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.rlhfeeder.converter;

import com.fasterxml.jackson.core.type.TypeReference;
import com.dortavik.compass.vendorcontract.utils.CommonUtils;
import com.dortavik.compass.vendorcontractapi.dto.rlhfeeder.RouteDTO;
import com.dortavik.compass.vendorcontractapi.exceptions.VendorContractException;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Converter
public class RouteDTOConverter implements AttributeConverter<RouteDTO, String> {

    private static final Logger log = LoggerFactory.getLogger(RouteDTOConverter.class);

    @Override
    public String convertToDatabaseColumn(RouteDTO dto) {
        // A null route writes NULL; any other route is serialized whole.
        if (dto != null) {
            return CommonUtils.convertToJsonString(dto);
        }
        return null;
    }

    @Override
    public RouteDTO convertToEntityAttribute(String s) {
        try {
            // Unlike the list converters, this passes null rather than an empty object as the
            // third argument, so no placeholder route is created here; parse failures are logged
            // with the raw text and rethrown as VendorContractException.
            return CommonUtils.convertFromJsonString(s, new TypeReference<RouteDTO>() {
            }, null);
        } catch (Exception e) {
            log.error("Unable to parse routeDTO {}. Error - {}", s, e);
            throw new VendorContractException("Unable to parse routeDTO");
        }
    }
}
