/*
 * Stores a map from string keys to BigDecimal values as one JSON text column and rebuilds the map
 * on load, using CommonUtils helpers in both directions.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.rlhfeeder.converter;

import com.dortavik.compass.vendorcontract.utils.CommonUtils;
import com.dortavik.compass.vendorcontractapi.exceptions.VendorContractException;
import com.fasterxml.jackson.core.type.TypeReference;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

import org.apache.commons.collections.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Converter
public class BigDecimalMapConverter implements AttributeConverter<Map<String, BigDecimal>, String> {

    private static final Logger log = LoggerFactory.getLogger(BigDecimalMapConverter.class);

    @Override
    public String convertToDatabaseColumn(Map<String, BigDecimal> map) {
        // A null map and an empty map both become a NULL column, so the two cannot be told apart
        // in the stored data.
        if (!MapUtils.isEmpty(map)) {
            return CommonUtils.convertToJsonString(map);
        }
        return null;
    }

    @Override
    public Map<String, BigDecimal> convertToEntityAttribute(String s) {
        Map<String, BigDecimal> emptyMap = new HashMap<>();
        // A fresh empty HashMap is handed to CommonUtils with the text as its third argument; any
        // parse exception is logged with the raw column text and rethrown as
        // VendorContractException.
        try {
            return CommonUtils.convertFromJsonString(s, new TypeReference<Map<String, BigDecimal>>() {
            }, emptyMap);
        } catch (Exception e) {
            log.error("Unable to parse slabs {}. Error - {}", s, e);
            throw new VendorContractException("Unable to parse slabs");
        }
    }
}
