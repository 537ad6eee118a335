/*
 * Shared constant values for the vendor contract service: header and folder names, watermark
 * styling, email template codes and the text lines that fill those emails, file extensions,
 * numeric limits, and the IST zone used by the date helpers. All members are public static finals
 * read directly by other classes, and the class itself has no behaviour.
 */
package com.dortavik.compass.vendorcontract.utils;

import com.dortavik.compass.vendorcontractapi.enums.ChargeBasis;

import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class Constants {

  public static final String ATTACHMENT_FILE_HEADER = "Attachment-File-Name";
  public static final String CONTENT_DISPOSITON_HEADER = "Content-Disposition";
  public static final String VMS_FOLDER = "vms";
  public static final String RENT_CONTRACT_FOLDER = "rent";
  public static final String REMARK_FOLDER = "remarks";
  public static final String FORWARD_SLASH = "/";
  public static final String OFFICE_RENT_STANDARD_TEMPLATE_IDENTIFIER = "OFFICE_RENT-STANDARD-TEMPLATE";
  public static final String STANDARD_TEMPLATE_IDENTIFIER = "-STANDARD-TEMPLATE";
  /**
   * The watermark helper draws this phrase at font size 50, rotated 20 degrees, with a fill
   * opacity of 0.4 on a scale of 0 to 1.
   */
  public static final String WATERMARKED_PHRASE = "DO NOT SIGN.";
  public static final int WATERMARKED_FONT_SIZE = 50;
  public static final int WATERMARKED_TEXT_ROTATION = 20;
  public static final float WATERMARKED_TEXT_OPACITY = 0.4f;
  public static final String CONTRACT_PREFIX = "CON";
  public static final String BEARER_PREFIX = "Bearer ";
  public static final String AUTHORIZATION_KEY = "Authorization";
  public static final int DEFAULT_PAGE_SIZE = 20;
  public static final String REMARK_SORT_FIELD = "createdTimestamp";
  public static final Integer THIRTY = 30;
  public static final String X_USER_AGENT = "X-User-Agent";

  public static final String SERVICE_NAME = "vendor-contract-management";

  public static final String CONTRACT_EXPIRY_EMAIL_TEMPLATE = "CONTRACT_EXPIRY_EMAIL_TEMPLATE";
  public static final String CONTRACT_ESCALATION_EMAIL_TEMPLATE = "CONTRACT_ESCALATION_EMAIL_TEMPLATE";
  public static final String CONTRACT_REJECTION_EMAIL_TEMPLATE = "CONTRACT_REJECTION_EMAIL_TEMPLATE";
  public static final String CONTRACT_DEFAULT_EMAIL_TEMPLATE = "CONTRACT_DEFAULT_EMAIL_TEMPLATE";
  public static final String CONTRACT_ACTIVATION_EMAIL_TEMPLATE = "CONTRACT_ACTIVATION_EMAIL_TEMPLATE";
  public static final String CONTRACT_PENDING_APPROVAL_EMAIL_TEMPLATE = "CONTRACT_PENDING_APPROVAL_EMAIL_TEMPLATE";
  public static final Integer NOTIFICATION_PAGE_SIZE = 300;
  public static final String DEFAULT_SYSTEM_EMAIL = "system@mailhost.example";
  /**
   * The date helpers use this zone for day boundaries and day counts, whatever the server's own
   * zone is.
   */
  public static final DateTimeZone IST = DateTimeZone.forID("Asia/Kolkata");
  public static final DateTimeFormatter VENDOR_CONTRACT_FORMATTER = DateTimeFormat
      .forPattern("yyyy MMMM dd");
  /**
   * Equals 24 × 60 × 60 × 1000 milliseconds, one day.
   */
  public static final Integer DAY_MILLI_SECONDS = 86400000;
  public static final Integer ESCALATION_THRESHOLD_DAYS = 15;
  public static final String NOT_FOUND = "Not Found";

  /**
   * These are compared case-insensitively with the text after the last dot of an uploaded file's
   * name.
   */
  public static final String DOCX_FORMAT = "docx";
  public static final String DOC_FORMAT = "doc";
  public static final String PDF_FORMAT = "pdf";


  public static final String MAX_RENT = "9999999999";
  public static final String MAX_OTHER_CHARGE = "1000000";
  public static final String MAX_SECURITY = "9999999999";
  public static final String DASH = "-";
  public static final String COLON = ":";
  public static final Integer ONE = 1;
  public static final String SPACE_STRING = " ";
  /**
   * Appended after the base link and a slash, then followed directly by a contract code, to form a
   * link to the filtered expense view.
   */
  public static final String EXPENSE_CONTRACT_FILTER = "expense?contractCodes%5B0%5D=";
  /**
   * A regex, not a plain dot: String.split treats its argument as a pattern, in which an unescaped
   * dot would match any character.
   */
  public static final String DOT = "\\.";
  public static final String EMPTY = "";

  public static final String EXPENSE_TYPE_HEADER_KEY = "expense_type";
  public static final String PAYLOAD_TYPE_HEADER_KEY = "payload_type";
  public static final String VENDOR_CONTRACT_UPDATE = "VENDOR_CONTRACT_UPDATE";

  public static final String STATUS_FIELD = "status";
  public static final String EXPIRY_DATE_FIELD = "expiryDate";

  public static final String CREDIT_PERIDO = "Credit Period";
  public static final String DISCOUNT = "Discount";
  public static final String UNDERSCORE = "_";

  /**
   * Header and footer lists hold lines for the email templates, and lines containing %s carry
   * format placeholders. Arrays.asList gives fixed-size lists whose elements can still be
   * replaced, and every caller shares these instances.
   */
  public static final List<String> APPROVAL_HEADER = Arrays.asList(
      "New contracts have been created and submitted for approval.",
      "Next step: %s");
  public static final List<String> APPROVAL_FOOTER = Arrays.asList("Stay tuned for more updates!",
      "Team Compass");
  public static final String APPROVAL_TABLE_HEADERS = "Contract Code,Status,Vendor Code,Effective|Expiry Date,Submitted by";

  public static final List<String> REJECTED_HEADER = Arrays.asList(
      "Sorry, the below contract has been rejected at %s. You can see the rejection reason below.",
      "Next step: Please correct the contract and re-submit it for approval.",
      "Rejected By: %s",
      "Rejection Reason: %s");
  public static final List<String> REJECTED_FOOTER = Arrays
      .asList("Keep fighting the good fight!", "Team Compass");
  public static final String REJECTED_TABLE_HEADERS = "Contract Code,Expense Type,OU Code/s,Effective-Expiry Date";

  public static final String ACTIVATION_TABLE_HEADERS = "Contract Code,Expense Type,OU Codes, Effective|Expiry Date,Submitted by";
  public static final List<String> ACTIVATION_HEADER = Arrays.asList(
      "The below contract has been activated");
  public static final List<String> ACTIVATION_FOOTER = Arrays.asList("Best", "Team Compass");

  public static final String EXPIRY_TABLE_HEADERS = "Contract Code,Expense Type,Vendor Code,Expiry Date,Days to Expire";
  public static final List<String> EXPIRY_HEADER = Arrays.asList(
      "Second Alert: Below contracts is about to expire in next 30 days. ",
      "Please take required action before the contract expires.");
  public static final List<String> EXPIRY_FOOTER = Arrays.asList("Best", "Team Compass");
  public static final String LOCK_KEY_SOURCE = "#{#source}";
  public static final String LOCK_FAILURE_ERROR_MESSAGE = "Failed to obtain all locks.";
  public static final String RESPONSE_SUCCESS = "SUCCESS";
  /**
   * A fixed-size list of the two charge bases allowed here, per day and per month.
   */
  public static final List<ChargeBasis> VALID_FAUJI_MANPOWER_BASIS = Arrays.asList(ChargeBasis.PER_DAY,ChargeBasis.PER_MONTH);
}
