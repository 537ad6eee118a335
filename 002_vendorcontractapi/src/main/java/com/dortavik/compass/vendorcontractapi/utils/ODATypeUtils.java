package com.dortavik.compass.vendorcontractapi.utils;

import com.dortavik.compass.vendorcontractapi.dto.ODAType;
import com.dortavik.compass.vendorcontractapi.exceptions.VendorContractException;

import java.util.Optional;

import org.apache.commons.lang.StringUtils;

public final class ODATypeUtils {

  private static final String ODA_NAME = "ODA";

  /**
   * Converts an oda type to its string representation
   * @param odaType oda type
   * @return string version of oda
   */
  public static String convertToDatabaseColumn(ODAType odaType) {
    // A null type or null charge bucket yields null; bucket 3 becomes "ODA3".
    return Optional.ofNullable(odaType)
        .map(ODAType::getChargeBucket).map(chargeBucket -> ODA_NAME + chargeBucket).orElse(null);
  }

  /**
   * Converts a string oda type into the appropriate oda type
   * @param value oda attributes
   * @return oda type
   */
  public static ODAType convertToEntityAttribute(String value) {
    try {
      if (StringUtils.isNotBlank(value)) {
        int pos = value.indexOf(ODA_NAME);
        // Everything after the first "ODA" is parsed, so "ODA3" gives bucket 3.
        return new ODAType(Integer.valueOf(value.substring(pos + ODA_NAME.length())));
      }
      return null;
    } catch (Exception e) {
      // Any parse failure, such as a non-numeric suffix, surfaces as VendorContractException
      // carrying the raw value.
      throw new VendorContractException("Unable to parse ODA string " + value);
    }
  }

  private ODATypeUtils() {
    throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
  }
}
