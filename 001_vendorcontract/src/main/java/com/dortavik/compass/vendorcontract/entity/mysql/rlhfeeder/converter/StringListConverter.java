/*
 * Stores a list of strings as a JSON array in one text column and parses it back, through
 * CommonUtils.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.rlhfeeder.converter;

import com.dortavik.compass.vendorcontract.utils.CommonUtils;
import com.dortavik.compass.vendorcontractapi.exceptions.VendorContractException;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Converter
public class StringListConverter implements AttributeConverter<List<String>, String> {

	private static final Logger log = LoggerFactory.getLogger(StringListConverter.class);

	@Override
	public String convertToDatabaseColumn(List<String> values) {
		// Null and empty lists both write NULL.
		if (!CollectionUtils.isEmpty(values)) {
			return CommonUtils.convertToJsonString(values);
		}
		return null;
	}

	@Override
	public List<String> convertToEntityAttribute(String s) {
		// This read uses the two-argument CommonUtils overload with an empty ArrayList and no
		// TypeReference; any exception is logged with the raw text and rethrown as
		// VendorContractException.
		List<String> list = new ArrayList<>();
		try {
			return CommonUtils.convertFromJsonString(s, list);
		} catch (Exception e) {
			log.error("Unable to parse routeDTOs {}. Error - {}", s, e);
			throw new VendorContractException("Unable to parse routeDTOs");
		}
	}
}
