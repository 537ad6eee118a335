/*
 * Shared string constants: HTTP header names, bean-validation messages, separator characters and
 * fixed code values.
 */
package com.dortavik.compass.vendorcontractapi.constants;

public class Constants {
    public static final String ATTACHMENT_FILE_HEADER = "Attachment-File-Name";
    public static final String CONTENT_DISPOSITON_HEADER = "Content-Disposition";
    public static final String NULL_MESSAGE = "Field cannot be null";
    /**
     * The min and max fragments start and end with spaces, so callers wrap them between a field
     * name and a limit, e.g. "amount" + this + "0" reads "amount field must be greater than 0".
     */
    public static final String FIELD_MIN_VALUE_ERROR_MESSAGE = " field must be greater than ";
    public static final String FIELD_MAX_VALUE_ERROR_MESSAGE = " field must be Less than or Equal To ";
    public static final String VENDOR_CODE_INVALID_ERROR_MESSAGE = "Invalid Vendor Code";
    public static final String SITE_CODE_INVALID_ERROR_MESSAGE = "Invalid Site Code";
    public static final String COLON = ":";
    public static final String DASH = "-";
    public static final String STANDARD_OU_CODE = "STANDARD";
    public static final String ODA_PREFIX = "ODA";
}
