/*
 * Stateless static helpers for the vendor contract service: PDF watermarking, IST day-boundary and
 * day-count arithmetic, role checks against the current Spring Security authorities, link and
 * email building, JSON conversion, and input validation that reports failures as
 * VendorContractException. The role helpers read the authentication held in SecurityContextHolder,
 * so one must be set on the calling thread. checkRoleforExpenseList builds on getFilters,
 * validateDependentValue builds on validateIsInRange, and validateContractDates builds on
 * convertTimeForContract; the other helpers stand alone. The class cannot be instantiated and
 * keeps no state apart from its logger.
 */
package com.dortavik.compass.vendorcontract.utils;

import static com.itextpdf.text.Font.FontFamily.HELVETICA;
import static com.dortavik.compass.vendorcontract.utils.Constants.DOCX_FORMAT;
import static com.dortavik.compass.vendorcontract.utils.Constants.DOC_FORMAT;
import static com.dortavik.compass.vendorcontract.utils.Constants.DOT;
import static com.dortavik.compass.vendorcontract.utils.Constants.EXPENSE_CONTRACT_FILTER;
import static com.dortavik.compass.vendorcontract.utils.Constants.FORWARD_SLASH;
import static com.dortavik.compass.vendorcontract.utils.Constants.IST;
import static com.dortavik.compass.vendorcontract.utils.Constants.PDF_FORMAT;
import static com.dortavik.compass.vendorcontract.utils.Constants.SERVICE_NAME;
import static com.dortavik.compass.vendorcontract.utils.Constants.WATERMARKED_FONT_SIZE;
import static com.dortavik.compass.vendorcontract.utils.Constants.WATERMARKED_PHRASE;
import static com.dortavik.compass.vendorcontract.utils.Constants.WATERMARKED_TEXT_OPACITY;
import static com.dortavik.compass.vendorcontract.utils.Constants.WATERMARKED_TEXT_ROTATION;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfGState;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.dortavik.compass.vendorcontract.dto.ContractNotificationHelperDTO;
import com.dortavik.compass.vendorcontract.entity.mysql.VendorContract;
import com.dortavik.compass.vendorcontractapi.dto.CommercialSlabDTO;
import com.dortavik.compass.vendorcontractapi.dto.DocumentMetaDataDTO;
import com.dortavik.compass.vendorcontractapi.dto.VendorContractDTO;
import com.dortavik.compass.vendorcontractapi.enums.Action;
import com.dortavik.compass.vendorcontractapi.enums.VendorContractStatus;
import com.dortavik.compass.vendorcontractapi.exceptions.VendorContractException;
import com.dortavik.finance.constants.EntityType;
import com.dortavik.finance.dto.EmailTemplateDTO;
import com.dortavik.notification.common.request.SendEmailRequest;
import com.dortavik.vms.enums.ExpenseType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.joda.time.DateTime;
import org.joda.time.Days;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;

public class CommonUtils {

  private CommonUtils() {
  }

  private static final Logger log = LoggerFactory.getLogger(CommonUtils.class);
  
  /**
   * Stamps the watermark phrase in bold red Helvetica at the centre of every page, rotated and
   * semi-transparent, and returns the new PDF bytes. Any failure, such as unreadable input, is
   * logged at info level and the input array itself is returned unchanged, so the result alone
   * does not show whether stamping happened.
   */
  public static byte[] addWaterMarkToPDF(byte[] file) {
    try {
      PdfReader reader = new PdfReader(file);
      ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
      PdfStamper stamper = new PdfStamper(reader, outputStream);
      Font font = new Font(HELVETICA, WATERMARKED_FONT_SIZE, Font.BOLD, BaseColor.RED);
      Phrase phrase = new Phrase(WATERMARKED_PHRASE,
          font);
      // iText numbers pages from 1, so the loop runs from 1 through n inclusive; using the page
      // size with rotation keeps the text centred on rotated pages.
      int n = reader.getNumberOfPages();
      for (int i = 1; i <= n; i++) {
        PdfContentByte over = stamper.getOverContent(i);
        // Saving and restoring the graphics state around the opacity change keeps the reduced fill
        // opacity from reaching anything drawn after this watermark.
        over.saveState();
        PdfGState state = new PdfGState();
        state.setFillOpacity(WATERMARKED_TEXT_OPACITY);
        over.setGState(state);
        ColumnText.showTextAligned(over, Element.ALIGN_CENTER,
            phrase, getXCoOrdinate(reader.getPageSizeWithRotation(i)),
            getYCoOrdinate(reader.getPageSizeWithRotation(i)), WATERMARKED_TEXT_ROTATION);
        over.restoreState();
      }
      // The stamper writes the finished document into outputStream only when closed, so it must be
      // closed before toByteArray is read.
      stamper.close();
      reader.close();

      return outputStream.toByteArray();
    } catch (Exception e) {
      log.info("could not create watermark for this pdf error: {}", ExceptionUtils.getFullStackTrace(e));
    }
    return file;
  }

  /**
   * Returns the first millisecond (start true) or the last millisecond (start false) of the IST
   * calendar day that contains timestamp. Any instant on an IST day maps to 00:00:00.000 or
   * 23:59:59.999 IST of that day, given as epoch millis.
   */
  public static Long convertTimeForContract(Long timestamp, boolean start) {
    if (start) {
      return new DateTime(timestamp).withZone(IST).millisOfDay().withMinimumValue().getMillis();
    } else {
      return new DateTime(timestamp).withZone(IST).millisOfDay().withMaximumValue().getMillis();
    }
  }

  /**
   * The same instant viewed in IST, so field getters such as day of month read Indian local time.
   */
  public static DateTime getDateTimeByLong(Long timestamp) {
    return new DateTime(timestamp).withZone(IST);
  }

  /**
   * Counts whole IST days from to up to from, so the result is positive when from is later. With
   * from on the 10th and to on the 3rd at the same time of day it gives 7; swapping them gives -7.
   * Partial days are dropped.
   */
  public static Integer getDaysBetween(Long from, Long to) {
    return Days
        .daysBetween(new DateTime(to).withZone(IST), new DateTime(from).withZone(IST))
        .getDays();
  }

  /**
   * Counts decimal digits after trailing zeros are stripped: 1.500 gives 1, while 100 strips to
   * 1E+2 with scale -2, which the max clamps to 0.
   */
  public static int getDecimalPlaces(BigDecimal amount) {
    return Math.max(0, amount.stripTrailingZeros().scale());
  }

  private static float getXCoOrdinate(Rectangle pagesize) {
    return ((pagesize.getLeft() + pagesize.getRight()) / 2);
  }

  private static float getYCoOrdinate(Rectangle pagesize) {
    return ((pagesize.getTop() + pagesize.getBottom()) / 2);
  }

  /**
   * Lists, in enum declaration order, each expense type whose view role the current user holds;
   * the list is empty when none match. The cast assumes the authorities collection is a List.
   */
  public static List<ExpenseType> getFilters() {
    List<GrantedAuthority> authorities =
        (List<GrantedAuthority>) SecurityContextHolder.getContext().getAuthentication()
            .getAuthorities();
    Set<String> authoritySet =
        new HashSet<>(authorities.stream().map(GrantedAuthority::getAuthority)
            .collect(Collectors.toList()));
    List<ExpenseType> expenseTypeList = new ArrayList<>();
    for (ExpenseType expenseType : ExpenseType.values()) {
      if (authoritySet.contains(ExpenseType.getViewRole(expenseType))) {
        expenseTypeList.add(expenseType);
      }
    }
    return expenseTypeList;
  }

  /**
   * Returns true only if the user holds the matching role for every action under every expense
   * type, and stops at the first missing role. An empty map, or entries that all have empty action
   * lists, leave the result true. Any action other than VIEW, EDIT or MAKER throws
   * VendorContractException.
   */
  public static Boolean checkRole(Map<ExpenseType, List<Action>> expenseVsAction) {
    List<GrantedAuthority> authorities =
        (List<GrantedAuthority>) SecurityContextHolder.getContext().getAuthentication()
            .getAuthorities();
    Set<String> authoritySet = authorities.stream()
        .map(GrantedAuthority::getAuthority).collect(Collectors.toSet());
    boolean allowed = true;
    for (Entry<ExpenseType, List<Action>> entry : expenseVsAction.entrySet()) {
      for (Action action : entry.getValue()) {
        switch (action) {
          case VIEW:
            allowed = authoritySet.contains(ExpenseType.getViewRole(entry.getKey()));
            break;
          case EDIT:
            allowed = authoritySet.contains(ExpenseType.getEditRole(entry.getKey()));
            break;
          case MAKER:
            allowed = authoritySet.contains(ExpenseType.getMakerRole(entry.getKey()));
            break;
          default:
            throw new VendorContractException(
                String.format("Unsupported Action checked in CommonUtils.checkRole: %s", action));
        }
        // Breaking here and again in the outer loop keeps a later granted role from overwriting a
        // false result.
        if (!allowed) {
          break;
        }
      }
      if (!allowed) {
        break;
      }
    }
    return allowed;
  }

  /**
   * Narrows a requested expense type list to what the user may view. If the user may view none, or
   * the request is null or empty, the user's own list is returned, so an empty request means all
   * permitted types. If any requested type is not permitted the result is empty; otherwise the
   * request comes back as given, with its order and duplicates.
   */
  public static List<ExpenseType> checkRoleforExpenseList(List<ExpenseType> expenseTypeList) {
    List<ExpenseType> authExpenseList = getFilters();
    if (CollectionUtils.isEmpty(authExpenseList) || CollectionUtils.isEmpty(expenseTypeList)) {
      return authExpenseList;
    }
    Set<ExpenseType> authExpenseTypes = new HashSet<>(authExpenseList);
    Set<ExpenseType> filterExpenseTypes = new HashSet<>(expenseTypeList);
    for (ExpenseType type : filterExpenseTypes) {
      if (!authExpenseTypes.contains(type)) {
        return Collections.emptyList();
      }
    }
    return expenseTypeList;
  }

  public static String createCompassLink(ContractNotificationHelperDTO dto, String compassLink) {
    return createCompassLink(dto.getContractCode(), compassLink);
  }

  /**
   * Joins the base link, a slash and the expense filter query, with the code appended as is and
   * not URL-encoded. For base B and code C1 the result is B/expense?contractCodes%5B0%5D=C1.
   */
  public static String createCompassLink(String contractCode, String compassLink) {
    return compassLink
        + FORWARD_SLASH + EXPENSE_CONTRACT_FILTER + contractCode;
  }

  /**
   * Maps each listed expense type to its contract entity type; any other expense type falls back
   * to the generic VENDOR_CONTRACT.
   */
  public static EntityType getEntityType(ExpenseType expenseType) {
    switch (expenseType) {
      case FUEL:
        return EntityType.VENDOR_CONTRACT_FUEL;
      case FAUJI:
        return EntityType.VENDOR_CONTRACT_FAUJI;
      case HOUSEKEEPING:
        return EntityType.VENDOR_CONTRACT_HOUSEKEEPING;
      case SECURITY:
        return EntityType.VENDOR_CONTRACT_SECURITY;
      case RLH_FEEDER:
        return EntityType.VENDOR_CONTRACT_RLH_FEEDER;
      case BP:
        return EntityType.VENDOR_CONTRACT_BP;
      case RP:
        return EntityType.VENDOR_CONTRACT_RP;
      case OFFICE_RENT:
        return EntityType.VENDOR_CONTRACT_OFFICE_RENT;
      case RESIDENTIAL_RENT:
        return EntityType.VENDOR_CONTRACT_RESIDENTIAL_RENT;
      case PARKING_RENT:
        return EntityType.VENDOR_CONTRACT_PARKING_RENT;
      case EQUIPMENT_RENT:
        return EntityType.VENDOR_CONTRACT_EQUIPMENT_RENT;
      case MAINTENANCE_RENT:
        return EntityType.VENDOR_CONTRACT_MAINTENANCE_RENT;
      default:
        return EntityType.VENDOR_CONTRACT;
    }
  }

  /**
   * Checks the upload's extension against the contract status: CREATED accepts only doc or docx,
   * the two pending states accept only pdf, and every other status accepts any file. Case is
   * ignored, so report.v2.PDF passes as pdf.
   */
  public static Boolean checkFileTypeOnUpload(DocumentMetaDataDTO documentMetaDataDTO,
      VendorContractStatus status) {
    // DOT is the regex \\. because split takes a pattern. The last piece is the extension, and a
    // name without a dot yields the whole name as its type.
    String[] split = documentMetaDataDTO.getOriginalFileName().split(DOT);
    String type = split[split.length - 1];
    switch (status) {
      case CREATED:
        return DOC_FORMAT.equalsIgnoreCase(type) || DOCX_FORMAT.equalsIgnoreCase(type);
      case PENDING_OPERATIONS_APPROVAL:
      case PENDING_CONTRACT_VERIFICATION:
        return PDF_FORMAT.equalsIgnoreCase(type);
      default:
        return true;
    }
  }

  /**
   * Copies the code, dates and creator into a notification DTO. The vendor list starts as an empty
   * mutable list that callers can fill.
   */
  public static ContractNotificationHelperDTO convert(VendorContract vendorContract) {
    return ContractNotificationHelperDTO.builder()
        .contractCode(vendorContract.getCode())
        .effectiveDate(vendorContract.getEffectiveDate())
        .expiryDate(vendorContract.getExpiryDate())
        .createdBy(vendorContract.getCreatedBy())
        .contractVendorDTOS(new ArrayList<>())
        .build();
  }

  /**
   * Throws unless both dates are set, expiry is not before effective, and expiry is not before the
   * start of today in IST. Equal dates pass. An expiry earlier today also passes, because it is
   * compared with midnight and not with the current instant.
   */
  public static void validateContractDates(Long effectiveDate, Long expiryDate) {

    if (effectiveDate == null || expiryDate == null) {
      throw new VendorContractException("Dates cannot be empty");
    }
    if (expiryDate < effectiveDate) {
      throw new VendorContractException("Effective date cannot be greater than expiry");
    }
    if (expiryDate < convertTimeForContract(DateTime.now().getMillis(), true)) {
      throw new VendorContractException("Expiry date cannot be in past");
    }

  }

  /**
   * The final subject is the template's subject followed directly by the given text, with no
   * separator. The sender comes from the template, and the client code is the service name.
   */
  public static SendEmailRequest prepareEmailRequest(EmailTemplateDTO emailTemplateDTO,
      List<String> toEmail, String subject, String body) {
    SendEmailRequest sendEmailRequest = new SendEmailRequest();
    sendEmailRequest.setClientCode(SERVICE_NAME);
    sendEmailRequest.setTo(toEmail);
    sendEmailRequest.setFrom(emailTemplateDTO.getFromEmail());
    sendEmailRequest.setSubject(emailTemplateDTO.getSubject() + subject);
    sendEmailRequest.setBody(body);
    return sendEmailRequest;
  }

  /**
   * One link per contract, in list order.
   */
  public static List<String> createHyperLinks(List<VendorContract> vendorContracts, String compassLink) {
    return vendorContracts.stream()
        .map(vendorContract -> CommonUtils.createCompassLink(vendorContract.getCode(), compassLink))
        .collect(Collectors.toList());
  }

  /**
   * Copies six header fields onto an existing DTO and leaves its other fields untouched.
   */
  public static void convertBasicContractDetails(VendorContract vendorContract,
      VendorContractDTO vendorContractDTO) {
    vendorContractDTO.setEffectiveDate(vendorContract.getEffectiveDate());
    vendorContractDTO.setExpiryDate(vendorContract.getExpiryDate());
    vendorContractDTO.setExpenseType(vendorContract.getExpenseType());
    vendorContractDTO.setCode(vendorContract.getCode());
    vendorContractDTO.setStatus(vendorContract.getStatus());
    vendorContractDTO.setReference(vendorContract.getReference());
  }

  /**
   * Uses a fresh default ObjectMapper for each call; a serialization failure becomes a
   * VendorContractException with a fixed message.
   */
  public static String convertToJsonString(Object o) {
    try {
      ObjectMapper objectMapper = new ObjectMapper();
      return objectMapper.writeValueAsString(o);
    } catch (JsonProcessingException e) {
      throw new VendorContractException("Failed to create Object Json from object");
    }
  }

  /**
   * Unknown JSON properties are ignored, not rejected. A null or empty value returns emptyObject
   * without parsing. The value is read as emptyObject's class, so a collection's elements come
   * back as plain JSON types; the overload below takes their type.
   */
  public static <T> T convertFromJsonString(String value, T emptyObject) throws IOException {
    if (StringUtils.isEmpty(value) && StringUtils.isBlank(value)) {
      return emptyObject;
    }
    ObjectMapper objectMapper = new ObjectMapper();
    objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    return objectMapper.readValue(value, (Class<T>) emptyObject.getClass());
  }

  /**
   * The TypeReference keeps generic element types, so a List<X> comes back holding X objects
   * rather than maps; emptyObject serves only as the fallback for an empty value.
   */
  public static <T> T convertFromJsonString(String value, TypeReference<T> typeReference,
      T emptyObject) throws IOException {
    if (StringUtils.isEmpty(value) && StringUtils.isBlank(value)) {
      return emptyObject;
    }
    ObjectMapper objectMapper = new ObjectMapper();
    objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    return objectMapper.readValue(value, typeReference);
  }

  public static boolean isNull(Object object) {
    return Objects.isNull(object);
  }

  /**
   * Returns true at the first null; an empty argument list returns false.
   */
  public static boolean isAnyNull(Object... objects) {
    for (Object object : objects) {
      if (Objects.isNull(object)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Checks that the values never decrease in the order given: 1, 5, 5, 9 passes and 1, 5, 3 fails.
   * The base starts at 0, so a negative first value also fails.
   */
  public static boolean areTimestampsInOrder(Long... timestamps) {
    Long baseTimestamp = 0L;
    for (Long timestamp : timestamps) {
      if (timestamp < baseTimestamp) {
        return false;
      }
      baseTimestamp = timestamp;
    }
    return true;
  }

  /**
   * Renders the email template's body with Velocity, exposing the lists as $cells, $hyperlink
   * (singular), $header and $footer. The template code serves only as the log tag for the
   * evaluation.
   */
  public static String velocityEvaluator(List<List<String>> cells, List<String> hyperlinks,
      List<String> header, List<String> footer, EmailTemplateDTO emailTemplateDTO) {
    VelocityContext context = new VelocityContext();
    context.put("cells", cells);
    context.put("hyperlink", hyperlinks);
    context.put("header", header);
    context.put("footer", footer);

    StringWriter sw = new StringWriter();
    Velocity.evaluate(context, sw, emailTemplateDTO.getTemplateCode(), emailTemplateDTO.getBody());
    return sw.toString();
  }

  /**
   * Only when equalsObject equals baseObject must every mandatory value be non-null. equalsObject
   * itself must not be null, because equals is called on it.
   */
  public static <T> void validateDependentValues(T baseObject, T equalsObject, String dataSection,
      Object... mandatoryObjects) {
    if (equalsObject.equals(baseObject)) {
      if (Arrays.stream(mandatoryObjects).anyMatch(CommonUtils::isNull)) {
        throw new VendorContractException(dataSection + " Section has incomplete details");
      }
    }
  }

  /**
   * When the two objects are equal, the amount must be present and lie within minimum to maximum
   * inclusive, as checked by validateIsInRange.
   */
  public static <T> void validateDependentValue(T baseObject, T equalsObject,
      BigDecimal mandatoryObject, String objectName, BigDecimal minimum, BigDecimal maximum) {
    if (equalsObject.equals(baseObject)) {
      if (mandatoryObject == null) {
        throw new VendorContractException(objectName + " is Missing");
      }
      validateIsInRange(mandatoryObject, minimum, maximum, objectName);
    }
  }

  /**
   * Requires a non-empty list of fully filled slabs that chain without gaps or overlaps once
   * sorted by from: 0-10 then 10-20 passes, while 0-10 then 12-20 fails.
   */
  public static void validateSlabs(List<CommercialSlabDTO> slabs) {
    if (CollectionUtils.isEmpty(slabs)) {
      throw new VendorContractException("Missing Slabs");
    }
    if (slabs.stream().anyMatch(slab -> CommonUtils
        .isAnyNull(slab.getFrom(), slab.getTo(), slab.getValue()))) {
      throw new VendorContractException("Incomplete slab details");
    }
    // Sorts the caller's list in place, so the list must be modifiable and the caller sees the new
    // order.
    slabs.sort(Comparator.comparing(CommercialSlabDTO::getFrom));
    BigDecimal nextFrom = slabs.get(0).getFrom();
    for (CommercialSlabDTO slab : slabs) {
      // compareTo ignores scale, so a to of 10.00 chains with a from of 10.
      if (nextFrom.compareTo(slab.getFrom()) != 0) {
        throw new VendorContractException("Slabs are not correctly defined");
      }
      nextFrom = slab.getTo();
    }
  }

  /**
   * Bounds are inclusive, so a value equal to min or max passes.
   */
  public static <T extends Comparable<T>> void validateIsInRange(T value, T min, T max,
      String paramName) {
    if (value.compareTo(min) < 0 || value.compareTo(max) > 0) {
      throw new VendorContractException(paramName + " needs to be between " + min + " and " + max);
    }
  }

  /**
   * Builds prefix-code-reference-sequence with the sequence zero-padded to three digits: expense
   * code X, reference R1 and sequence 7 give CON-X-R1-007. Sequences above 999 print in full.
   */
  public static String buildContractCode(ExpenseType expenseType, String reference,
      int sequence) {
    return String.format("%s-%s-%s-%03d",
        Constants.CONTRACT_PREFIX, expenseType.getCode(), reference, sequence);
  }

  /**
   * A null set becomes the shared immutable empty set, so callers can iterate over it but not add
   * to it.
   */
  public static <T> Set<T> getNullSafeSet(Set<T> set) {
    return Optional.ofNullable(set).orElse(Collections.emptySet());
  }
}
