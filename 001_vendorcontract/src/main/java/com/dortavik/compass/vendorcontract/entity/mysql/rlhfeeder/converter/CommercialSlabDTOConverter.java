/*
 * Persists a list of CommercialSlabDTO as JSON text in one column, as used by the slabs field of
 * RlhFeederWeightCommercial, and parses it back on load.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.rlhfeeder.converter;

import com.dortavik.compass.vendorcontract.utils.CommonUtils;
import com.dortavik.compass.vendorcontractapi.dto.CommercialSlabDTO;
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
public class CommercialSlabDTOConverter implements AttributeConverter<List<CommercialSlabDTO>, String> {

    private static final Logger log = LoggerFactory.getLogger(CommercialSlabDTOConverter.class);

    @Override
    public String convertToDatabaseColumn(List<CommercialSlabDTO> dtos) {
        // Null and empty lists both write NULL; a non-empty list becomes a JSON array via
        // CommonUtils, and that text must fit the column the entity declares, which is 1000
        // characters for slabs.
        if (!CollectionUtils.isEmpty(dtos)) {
            return CommonUtils.convertToJsonString(dtos);
        }
        return null;
    }

    @Override
    public List<CommercialSlabDTO> convertToEntityAttribute(String s) {
        List<CommercialSlabDTO> slabs = new ArrayList<>();
        // The anonymous TypeReference keeps the element type, so Jackson builds CommercialSlabDTO
        // objects rather than generic maps; failures are logged and rethrown as
        // VendorContractException.
        try {
            return CommonUtils.convertFromJsonString(s, new TypeReference<List<CommercialSlabDTO>>() {
            }, slabs);
        } catch (Exception e) {
            log.error("Unable to parse slabs {}. Error - {}", s, e);
            throw new VendorContractException("Unable to parse slabs");
        }
    }
}
