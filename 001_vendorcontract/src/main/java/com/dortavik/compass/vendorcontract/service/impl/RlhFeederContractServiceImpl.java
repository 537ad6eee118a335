/*
 * Validates, persists, reloads and announces expense contracts of type RLH_FEEDER, and works out
 * which vendor site may serve a given vehicle or route. On creation the incoming DTO is checked
 * section by section: dates, vendor profile, base and fallback commercials, and fuel surcharge
 * (FSC). Those checks also write looked-up names, codes, defaults and route hashes back into the
 * DTO. Validation must therefore finish before the DTO is converted into profile and commercial
 * entities and saved. Viewing runs the reverse mapping. The mail methods fill one shared template
 * with header lines, a table and footer, while the active-site lookup reads contract data through
 * the DAO and mutates each request DTO in place.
 */
package com.dortavik.compass.vendorcontract.service.impl;

import com.google.common.collect.Lists;
import com.dortavik.compass.vendorcontract.cache.ICacheFactory;
import com.dortavik.compass.vendorcontract.client.IUserManagementClient;
import com.dortavik.compass.vendorcontract.client.NotificationClient;
import com.dortavik.compass.vendorcontract.client.VmsClient;
import com.dortavik.compass.vendorcontract.dao.SequenceDao;
import com.dortavik.compass.vendorcontract.dao.impl.RlhFeederContractDaoImpl;
import com.dortavik.compass.vendorcontract.dto.VendorActiveHelperDTO;
import com.dortavik.compass.vendorcontract.entity.mysql.VendorContract;
import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity;
import com.dortavik.compass.vendorcontract.entity.mysql.rlhfeeder.RlhFeederContractProfile;
import com.dortavik.compass.vendorcontract.entity.mysql.rlhfeeder.RlhFeederFscCommercial;
import com.dortavik.compass.vendorcontract.entity.mysql.rlhfeeder.RlhFeederKmCommercial;
import com.dortavik.compass.vendorcontract.entity.mysql.rlhfeeder.RlhFeederRouteCommercial;
import com.dortavik.compass.vendorcontract.entity.mysql.rlhfeeder.RlhFeederWeightCommercial;
import com.dortavik.compass.vendorcontract.repository.mysql.VendorContractRepository;
import com.dortavik.compass.vendorcontract.service.ExpenseService;
import com.dortavik.compass.vendorcontract.service.RlhFeederVehicleService;
import com.dortavik.compass.vendorcontract.utils.CommonUtils;
import com.dortavik.compass.vendorcontract.utils.Constants;
import com.dortavik.compass.vendorcontract.utils.LogStringConstants;
import com.dortavik.compass.vendorcontractapi.dto.CommercialSlabDTO;
import com.dortavik.compass.vendorcontractapi.dto.VendorContractDTO;
import com.dortavik.compass.vendorcontractapi.dto.VendorLocationDTO;
import com.dortavik.compass.vendorcontractapi.dto.rlhfeeder.RlhFeederCommercialDTO;
import com.dortavik.compass.vendorcontractapi.dto.rlhfeeder.RlhFeederContractDTO;
import com.dortavik.compass.vendorcontractapi.dto.rlhfeeder.RlhFeederFscCommercialDTO;
import com.dortavik.compass.vendorcontractapi.dto.rlhfeeder.RlhFeederKmCommercialDTO;
import com.dortavik.compass.vendorcontractapi.dto.rlhfeeder.RlhFeederProfileDTO;
import com.dortavik.compass.vendorcontractapi.dto.rlhfeeder.RlhFeederRouteCommercialDTO;
import com.dortavik.compass.vendorcontractapi.dto.rlhfeeder.RlhFeederVehicleDTO;
import com.dortavik.compass.vendorcontractapi.dto.rlhfeeder.RlhFeederWeightCommercialDTO;
import com.dortavik.compass.vendorcontractapi.dto.rlhfeeder.RouteDTO;
import com.dortavik.compass.vendorcontractapi.dto.zoom.VendorActiveDTO;
import com.dortavik.compass.vendorcontractapi.dto.zoom.VendorContractZoomEventDTO;
import com.dortavik.compass.vendorcontractapi.enums.BillingCycle;
import com.dortavik.compass.vendorcontractapi.enums.LineOfBusiness;
import com.dortavik.compass.vendorcontractapi.enums.VendorContractStatus;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.RlhFeederBaseChargeCriteria;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.RlhFeederFallbackChargeCriteria;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.RlhFeederKmChargeType;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.RlhFeederRouteChargeBasis;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.RlhFeederWeightChargeType;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.RlhFeederWeightSlabType;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.RlhFeederWeightType;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.fsc.FscApplicability;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.fsc.FscBaseDieselRateDerivation;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.fsc.FscBillingDieselRateDerivation;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.fsc.FscCityApplicability;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.fsc.FscClause;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.fsc.FscToleranceApplicability;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.fsc.FscToleranceType;
import com.dortavik.compass.vendorcontractapi.exceptions.VendorContractException;
import com.dortavik.finance.constants.EntityType;
import com.dortavik.finance.dto.EmailTemplateDTO;
import com.dortavik.finance.entity.mysql.EntityActionLedger;
import com.dortavik.finance.repository.mysql.EntityActionLedgerRepository;
import com.dortavik.finance.response.Response;
import com.dortavik.notification.common.request.SendEmailRequest;
import com.dortavik.notification.common.response.SendEmailResponse;
import com.dortavik.vms.dtos.SiteDTO;
import com.dortavik.vms.dtos.SiteExpenseDTO;
import com.dortavik.vms.dtos.UserDTO;
import com.dortavik.vms.dtos.VendorDTO;
import com.dortavik.vms.enums.ExpenseType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Registered as a named Spring service implementing ExpenseService; besides the overridden create,
 * view and mail methods it exposes two public helpers, one building an event DTO and one resolving
 * active vendor sites.
 */
@Service("rlhFeederContractService")
public class RlhFeederContractServiceImpl implements ExpenseService {

  private static final Logger log = LoggerFactory.getLogger(RlhFeederContractServiceImpl.class);

  /**
   * Sequence key for route codes, paired with the contract code in generateRouteCode; the format
   * zero-pads the number to six digits, so vendor V1 with sequence 42 gives R-V1-000042.
   */
  private static final String RLH_ROUTE_ENTITY_TYPE = "RLH_FEEDER_ROUTE";
  private static final String RLH_ROUTE_CODE_FORMAT = "R-%s-%06d";

  /**
   * Field labels handed to the CommonUtils range and dependency checks together with the value
   * they describe.
   */
  private static final String CREDIT_PERIOD = "Credit Period";
  private static final String ROUTE_CHARGES = "Route Charges";
  private static final String MINIMUM_TRIPS = "Minimum Trips";
  private static final String FIXED_CHARGE_PER_KM = "Fixed Charge Per Km";
  private static final String TOTAL_KM = "Total Km";
  private static final String ADDITIONAL_CHARGE_PER_KM = "Additional Charge Per KM";
  private static final String FSC_CLAUSE_SECTION = "Fsc Clause";
  private static final String FSC_BASE_RATE_SECTION = "Fsc Base Rate Derivation";
  private static final String FSC_BILLING_RATE_SECTION = "Fsc Billing Rate Derivation";
  private static final String FSC_TOLERANCE_SECTION = "Fsc Tolerance";
  private static final String FSC_SPECIFIC_DAY_OF_PERIOD = "Specic Day of Period";
  private static final String FSC_MANUAL_DIESEL_PRICE = "Fsc Manual Diesel Price";
  private static final String FSC_FUEL_COMPONENT = "Fuel Component";
  private static final String FSC_TOLERANCE_AMOUNT_RUPEE = "Fsc Tolerance Amount(Rupee)";
  private static final String FSC_TOLERANCE_AMOUNT_PERCENTAGE = "Fsc Tolerance Amount(Percentage)";

  /**
   * Comma-separated column headers, each split on commas to form a table's first row; a '|' inside
   * a heading keeps it as one column, so APPROVAL_TABLE_HEADERS yields five columns.
   */
  private static final String REJECTED_TABLE_HEADERS = "Contract Code,Expense Type,Effective-Expiry Date";
  private static final String EXPIRY_TABLE_HEADERS = "Contract Code,Expense Type,Vendor Code,Expiry Date,Days to Expire";
  private static final String APPROVAL_TABLE_HEADERS = "Contract Code,Status,Vendor Name (Vendor Code),Effective|Expiry Date,Submitted by";
  private static final String ACTIVATION_TABLE_HEADERS = "Contract Code,Expense Type, Effective|Expiry Date,Submitted by";

  /**
   * Lines around the rejection table: the %s in entries 0, 2 and 3 are filled in
   * createRejectedEmailContent with the stage the contract was rejected at, the rejecting user and
   * the remarks, while entry 1 is used as written.
   */
  private static final List<String> REJECTED_BODY_HEADER =
      Lists.newArrayList("Sorry, the below contract has been rejected at %s. You can see the rejection reason below.",
          "Next step: Please correct the contract and re-submit it for approval.",
          "Rejected By: %s",
          "Rejection Reason: %s");
  private static final List<String> REJECTED_BODY_FOOTER = Lists.newArrayList("Keep fighting the good fight!", "Team Compass");
  /**
   * The second entry takes the contract status name in createPendingApprovalContent; the first is
   * used as written.
   */
  private static final List<String> APPROVAL_BODY_HEADER =
      Lists.newArrayList("New contracts have been created and submitted for approval.",
          "Next step: %s");
  private static final List<String> APPROVAL_BODY_FOOTER =
      Lists.newArrayList("Stay tuned for more updates!", "Team Compass");
  private static final List<String> ACTIVATION_BODY_HEADER =
      Lists.newArrayList("The below contract has been activated");
  private static final List<String> ACTIVATION_BODY_FOOTER = Lists.newArrayList("Best", "Team Compass");
  /**
   * Sent unchanged above the expiry table, whose rows are only the contracts sitting on one of the
   * alert day counts checked in createExpiryContent.
   */
  private static final List<String> EXPIRY_BODY_HEADER =
      Lists.newArrayList("Second Alert: Below contracts is about to expire in next 30 days. ",
          "Please take required action before the contract expires.");
  private static final List<String> EXPIRY_BODY_FOOTER =
      Lists.newArrayList("Best", "Team Compass");
  private static final BigDecimal minimumPositive = BigDecimal.valueOf(0.01);
  /**
   * Upper bound for the FSC fuel component and for either kind of tolerance amount.
   */
  private static final BigDecimal hundred = new BigDecimal(100);

  /**
   * Bounds for route charges and flat km charges: at least one and at most 9999999999, a value
   * past the int range, hence the long literal.
   */
  private static final BigDecimal minimumAmount = BigDecimal.ONE;
  /**
   * Lower bound for the additional charge per km, which, unlike the other charges, may be zero.
   */
  private static final BigDecimal minimumNonNegativeAmount = BigDecimal.ZERO;
  private static final BigDecimal maximumAmount = BigDecimal.valueOf(9999999999L);
  /**
   * Range for the total km of a FIXED km commercial.
   */
  private static final Integer minimumKm = 1;
  private static final Integer maximumKm = 999999999;
  /**
   * Upper bound for the additional charge per km.
   */
  private static final BigDecimal maximumAdditionalCharge = BigDecimal.valueOf(50);

  /**
   * Range for the profile credit period.
   */
  private static final Integer minimumCreditLimit = 1;
  private static final Integer maximumCreditLimit = 5000;

  /**
   * Range for a route's minimum trips.
   */
  private static final Integer minimumNumberOfTrips = 1;
  private static final Integer maximumNumberOfTrips = 10000;

  /**
   * Upper bound for a manually entered base diesel price.
   */
  private static final BigDecimal maxDieselRate = BigDecimal.valueOf(200);

  /**
   * Remote vendor service used to fetch the vendor with its sites during profile validation.
   */
  @Autowired
  private VmsClient vmsClient;
  /**
   * Source of running numbers for both contract codes and route codes.
   */
  @Autowired
  private SequenceDao sequenceDao;
  /**
   * Supplies the bearer token for vendor calls, plus cached lookups of locations by line of
   * business and code and of vehicles by type.
   */
  @Autowired
  private ICacheFactory cacheFactory;
  @Autowired private NotificationClient notificationClient;
  @Autowired private EmailTemplateService emailTemplateService;
  @Autowired private IUserManagementClient userManagementClient;
  @Autowired private RlhFeederContractDaoImpl rlhFeederContractDao;
  @Autowired private RlhFeederVehicleService rlhFeederVehicleService;
  @Autowired private VendorContractRepository vendorContractRepository;
  @Autowired private EntityActionLedgerRepository entityActionLedgerRepository;

  /**
   * Base link from configuration that CommonUtils.createHyperLinks uses for the contract links in
   * every mail.
   */
  @Value("${compass.url}")
  private String compassLink;

  /**
   * Runs in one transaction. It validates the DTO, assigns a contract code, maps the DTO into the
   * given contract with its profile and commercials, and saves it through the repository. The
   * saved entity is returned.
   */
  @Override
  @Transactional
  public VendorContract createExpenseContract(VendorContract vendorContract, VendorContractDTO vendorContractDTO) {
    // The caller must pass an RlhFeederContractDTO; any other VendorContractDTO subtype fails this
    // cast with a ClassCastException.
    RlhFeederContractDTO rlhFeederContractDTO = (RlhFeederContractDTO) vendorContractDTO;
    // Validation comes first for two reasons. Bad input is rejected before a contract sequence
    // number is requested. It also fills vendor name, parent code, OU type, defaults and route
    // hashes into the DTO that convert reads.
    validateDTO(rlhFeederContractDTO);
    String vendorCode = rlhFeederContractDTO.getProfileDTO().getVendorCode();
    // The code must be set before convert, because route codes are generated from
    // contract.getCode() while the profile is mapped.
    vendorContract.setCode(createContractCode(vendorCode));
    vendorContract = convert(vendorContract, rlhFeederContractDTO);
    return vendorContractRepository.save(vendorContract);
  }

  /**
   * Checks run in a fixed order and the first failure throws a VendorContractException. The
   * expense type must be RLH_FEEDER, and profile and commercials must both be present. Then dates,
   * profile and commercials are validated in turn.
   */
  private void validateDTO(RlhFeederContractDTO rlhFeederContractDTO) {
    if (CommonUtils.isNull(rlhFeederContractDTO.getExpenseType())
        || !ExpenseType.RLH_FEEDER.equals(rlhFeederContractDTO.getExpenseType())) {
      throw new VendorContractException("Invalid expense type");
    }
    if (CommonUtils.isAnyNull(rlhFeederContractDTO.getProfileDTO(), rlhFeederContractDTO.getCommercialDTO())) {
      throw new VendorContractException("Missing contract profile or commercials");
    }
    validateDates(rlhFeederContractDTO);
    validateProfile(rlhFeederContractDTO.getProfileDTO());
    validateCommercialsAndSetDefaults(rlhFeederContractDTO.getProfileDTO(), rlhFeederContractDTO.getCommercialDTO());
  }

  /**
   * Dates are epoch-millisecond values. Both must be present, the effective date must come before
   * expiry, and expiry must come after the current time. The effective date itself may lie in the
   * past.
   */
  private void validateDates(RlhFeederContractDTO rlhFeederContractDTO) {
    if (CommonUtils.isAnyNull(rlhFeederContractDTO.getEffectiveDate(), rlhFeederContractDTO.getExpiryDate())) {
      throw new VendorContractException("Please mention effective, expiry dates");
    }
    if (!CommonUtils.areTimestampsInOrder(rlhFeederContractDTO.getEffectiveDate(), rlhFeederContractDTO.getExpiryDate())) {
      throw new VendorContractException("Effective date needs to be before expiry date");
    }
    if(!CommonUtils.areTimestampsInOrder(DateTime.now().getMillis(), rlhFeederContractDTO.getExpiryDate())) {
      throw new VendorContractException("Expiry Date must be in the future");
    }
  }

  /**
   * Requires vendor code and site, line of business and mapped OU code, and billing cycle and
   * credit period. It checks the credit period against 1 to 5000, then runs the vendor and OU
   * lookups, which also enrich the DTO.
   */
  private void validateProfile(RlhFeederProfileDTO profileDTO) {
    if (CommonUtils.isAnyNull(profileDTO.getVendorCode(), profileDTO.getVendorSite())) {
      throw new VendorContractException("Missing vendor details");
    }
    if (CommonUtils.isAnyNull(profileDTO.getLineOfBusiness(), profileDTO.getMappedOuCode())) {
      throw new VendorContractException("Missing business details (LOB/OU)");
    }
    if (CommonUtils.isAnyNull(profileDTO.getBillingCycle(), profileDTO.getCreditPeriod())) {
      throw new VendorContractException("Missing billing details");
    }
    CommonUtils.validateIsInRange(profileDTO.getCreditPeriod(), minimumCreditLimit, maximumCreditLimit, CREDIT_PERIOD);
    validateVendor(profileDTO);
    validateMappedOu(profileDTO);
  }

  /**
   * Fetches the vendor with a cached bearer token. The vendor must exist and have sites, one
   * site's code must equal the requested site, that site must have an RLH_FEEDER expense entry,
   * and that entry's action must allow service.
   */
  private void validateVendor(RlhFeederProfileDTO profileDTO) {
    Response<VendorDTO> vendorDTOResponse = vmsClient.getVendorDetails(cacheFactory.getBearerToken(), profileDTO.getVendorCode());
    VendorDTO vendorDTO = vendorDTOResponse.getResponse();
    if (vendorDTO == null) {
      throw new VendorContractException("No vendor found with code " + profileDTO.getVendorCode());
    }
    // Vendor name and parent code come from the vendor service, not the request, and convert later
    // copies them into the profile entity.
    profileDTO.setVendorName(vendorDTO.getVendorBasicDetails().getName());
    profileDTO.setParentCode(vendorDTO.getVendorBasicDetails().getParentCode());
    if (CollectionUtils.isEmpty(vendorDTO.getSites())) {
      throw new VendorContractException("Vendor has no registered sites");
    }
    // The first site whose code is equal under String.equals is used, so the match is case
    // sensitive.
    Optional<SiteDTO> relevantSite =
        vendorDTO.getSites().stream().filter(site -> profileDTO.getVendorSite().equals(site.getCode())).findFirst();
    if (!relevantSite.isPresent()) {
      throw new VendorContractException("Vendor has no registered sites with code " + profileDTO.getVendorSite());
    }
    // Only the first RLH_FEEDER expense entry of that site is consulted for the allow-service
    // flag.
    Optional<SiteExpenseDTO> siteExpenseDTO = relevantSite.get().getSiteExpenseDTOs().stream()
        .filter(siteExpense -> ExpenseType.RLH_FEEDER.equals(siteExpense.getExpenseType())).findFirst();
    if (!siteExpenseDTO.isPresent()) {
      throw new VendorContractException("Site " + profileDTO.getVendorSite() + " is not registered for Rlh/Feeder");
    }
    if (!siteExpenseDTO.get().getSiteExpenseActionDTO().getAllowService()) {
      throw new VendorContractException("Rlh/Feeder Service is not allowed for site " + profileDTO.getVendorSite());
    }
  }

  /**
   * Resolves the mapped OU through the cache for the profile's line of business, rejects an
   * unknown code, and copies the OU name and type into the DTO. Only the OU type is stored on the
   * profile; the name is looked up again when viewing.
   */
  private void validateMappedOu(RlhFeederProfileDTO profileDTO) {
    VendorLocationDTO locationDTO = cacheFactory.getLocation(profileDTO.getLineOfBusiness(), profileDTO.getMappedOuCode());
    if (locationDTO == null) {
      throw new VendorContractException("Invalid location " + profileDTO.getMappedOuCode());
    }
    profileDTO.setMappedOuName(locationDTO.getOuName());
    profileDTO.setOuType(locationDTO.getOuType());
  }

  /**
   * A missing base charge criteria defaults to FIXED_ROUTE, and the commercials matching that
   * criteria are then validated. The contract-level FSC block is validated after the switch for
   * every criteria, so it is mandatory.
   */
  private void validateCommercialsAndSetDefaults(RlhFeederProfileDTO profileDTO, RlhFeederCommercialDTO commercialDTO) {
    if (CommonUtils.isNull(commercialDTO.getBaseChargeCriteria())) {
      commercialDTO.setBaseChargeCriteria(RlhFeederBaseChargeCriteria.FIXED_ROUTE);
    }
    // FIXED_ROUTE needs route commercials and allows an optional fallback. FIXED_KM and
    // VARIABLE_WEIGHT validate only their own block. NOT_APPLICABLE demands a real fallback. Other
    // commercial blocks sent alongside are not checked here, yet convert still maps and stores
    // them when present.
    switch (commercialDTO.getBaseChargeCriteria()) {
      case FIXED_ROUTE:
        validateFixedRouteCommercialsAndSetCodeAndHash(profileDTO, commercialDTO.getRouteCommercialDTOs());
        validateFallbackCommercialsAndSetDefaults(commercialDTO, false);
        break;
      case FIXED_KM:
        validateKmBasedCommercials(commercialDTO.getKmCommercialDTO());
        break;
      case VARIABLE_WEIGHT:
        validateWeightBasedCommercials(commercialDTO.getWeightCommercialDTO());
        break;
      case NOT_APPLICABLE:
        validateFallbackCommercialsAndSetDefaults(commercialDTO, true);
      default:
    }
    validateFscCommercial(commercialDTO.getFscCommercialDTO());
  }

  /**
   * Defaults a missing fallback criteria to NO_FALLBACK in the DTO, so the stored profile carries
   * that value for the two base criteria that call this. It then validates the km or weight block
   * the fallback names. With fallBackMandatory set, NO_FALLBACK is refused.
   */
  private void validateFallbackCommercialsAndSetDefaults(RlhFeederCommercialDTO commercialDTO, boolean fallBackMandatory) {
    if (commercialDTO.getFallbackChargeCriteria() == null) {
      commercialDTO.setFallbackChargeCriteria(RlhFeederFallbackChargeCriteria.NO_FALLBACK);
    }
    if (fallBackMandatory && commercialDTO.getFallbackChargeCriteria() == RlhFeederFallbackChargeCriteria.NO_FALLBACK) {
      throw new VendorContractException("No Fallback not allowed.");
    }
    switch (commercialDTO.getFallbackChargeCriteria()) {
      case FIXED_KM:
        validateKmBasedCommercials(commercialDTO.getKmCommercialDTO());
        break;
      case VARIABLE_WEIGHT:
        validateWeightBasedCommercials(commercialDTO.getWeightCommercialDTO());
        break;
      default:
    }
  }

  /**
   * Each route is validated, then hashed from vendor code, vehicle type and node codes, then
   * checked for uniqueness within this request. Its own FSC block is validated only when present.
   * An empty or null list throws.
   */
  private void validateFixedRouteCommercialsAndSetCodeAndHash(RlhFeederProfileDTO profileDTO, List<RlhFeederRouteCommercialDTO> routeCommercialDTOs) {
    if (CollectionUtils.isEmpty(routeCommercialDTOs)) {
      throw new VendorContractException("Route Commercials missing.");
    }
    Set<String> routeHashes = new HashSet<>();
    routeCommercialDTOs.forEach(route -> {
      doValidateRouteCommercial(profileDTO.getLineOfBusiness(), route);
      // The hash is built only after doValidateRouteCommercial has confirmed that the route,
      // origin and destination exist, since generateHash dereferences them.
      route.setRouteHash(generateHash(route, profileDTO.getVendorCode()));
      // Two routes with the same vendor, vehicle type and node sequence collide here even if their
      // charges differ, so a vehicle type can serve a node sequence only once per contract.
      validateUniqueHash(route, routeHashes);
      if (route.getFscCommercialDTO() != null) {
        validateFscCommercial(route.getFscCommercialDTO());
      }
    });
  }

  /**
   * Requires vehicle type, route and minimum trips, and the vehicle type must resolve in the
   * vehicle cache. The charge basis, defaulted to FIXED_CHARGE, decides which charge block must be
   * present and valid. The route nodes are then resolved and minimum trips checked against 1 to
   * 10000.
   */
  private void doValidateRouteCommercial(LineOfBusiness lob, RlhFeederRouteCommercialDTO routeCommercialDTO) {
    RouteDTO route = routeCommercialDTO.getRouteDTO();
    if (CommonUtils.isAnyNull(routeCommercialDTO.getVehicleType(), route, routeCommercialDTO.getMinimumTrips())) {
      throw new VendorContractException("Incomplete route details. Please check");
    }
    if (CommonUtils.isNull(cacheFactory.getRlhFeederVehicle(routeCommercialDTO.getVehicleType()))) {
      throw new VendorContractException("Unknown vehicle type " + routeCommercialDTO.getVehicleType());
    }
    if (routeCommercialDTO.getChargeBasis() == null) {
      routeCommercialDTO.setChargeBasis(RlhFeederRouteChargeBasis.FIXED_CHARGE);
    }
    switch (routeCommercialDTO.getChargeBasis()) {
      case FIXED_CHARGE:
        if (CommonUtils.isNull(routeCommercialDTO.getCharges())) {
          throw new VendorContractException("Missing charges for Fixed Charge");
        }
        CommonUtils.validateIsInRange(routeCommercialDTO.getCharges(), minimumAmount, maximumAmount, ROUTE_CHARGES);
        break;
      // Per-km routes reuse the rules of contract-level km commercials through
      // doValidateBaseKmCommercials.
      case CHARGE_PER_KM:
        RlhFeederRouteCommercialDTO.RouteKmChargeCommercial kmChargeCommercial = routeCommercialDTO.getKmChargeCommercial();
        if (CommonUtils.isNull(kmChargeCommercial)) {
          throw new VendorContractException("Missing km charge commercial for Charge Per Km");
        }
        doValidateBaseKmCommercials(kmChargeCommercial.getChargeType(), kmChargeCommercial.getTotalKm(),
            kmChargeCommercial.getCharges(),
            kmChargeCommercial.getSlabs(), kmChargeCommercial.getAdditionalChargePerKm());
        break;
      // Per-kg routes reuse the rules of the contract-level weight block.
      case CHARGE_PER_KG:
        RlhFeederRouteCommercialDTO.RouteWeightChargeCommercial weightChargeCommercialDTO = routeCommercialDTO.getWeightChargeCommercial();
        if (CommonUtils.isNull(weightChargeCommercialDTO)) {
          throw new VendorContractException("Missing weight charge commercial for Charge Per Kg");
        }
        doValidateWeightBaseCommercials(weightChargeCommercialDTO.getWeightType(), weightChargeCommercialDTO.getSlabType(),
            weightChargeCommercialDTO.getChargeType(), weightChargeCommercialDTO.getSlabs());
        break;
    }
    // Resolves each node against the location cache, which also writes node names and order into
    // this route DTO; convert later stores that same object as the route.
    validateRoute(lob, route);
    CommonUtils.validateIsInRange(routeCommercialDTO.getMinimumTrips(), minimumNumberOfTrips, maximumNumberOfTrips, MINIMUM_TRIPS);
  }

  /**
   * Set.add returns false for a hash already seen, which is how duplicates within one request are
   * found; other contracts are not consulted here.
   */
  private void validateUniqueHash(RlhFeederRouteCommercialDTO route, Set<String> routeHashes) {
    if (!routeHashes.add(route.getRouteHash())) {
      throw new VendorContractException("Duplicate route with hash " + route.getRouteHash());
    }
  }

  /**
   * Asks the sequence DAO for the next number under the route entity type and this contract's
   * code, then formats it; vendor V1 with sequence 7 gives R-V1-000007. It is called once per
   * route during conversion.
   */
  private String generateRouteCode(String vendorCode, String contractCode) {
    int nextSeq = sequenceDao.getAndUpdateNextSequence(RLH_ROUTE_ENTITY_TYPE, contractCode);
    return String.format(RLH_ROUTE_CODE_FORMAT, vendorCode, nextSeq);
  }

  /**
   * Joins vendor code, vehicle type, origin code, each touch point code in list order, and
   * destination code, with Constants.UNDERSCORE between each pair. Vendor V1, vehicle T1, origin
   * A, touch point B and destination C give those five codes in that order. Reordering touch
   * points changes the hash.
   */
  private String generateHash(RlhFeederRouteCommercialDTO route, String vendorCode) {
    StringBuilder hash = new StringBuilder();
    hash.append(vendorCode).append(Constants.UNDERSCORE);
    hash.append(route.getVehicleType()).append(Constants.UNDERSCORE);
    hash.append(route.getRouteDTO().getOrigin().getCode()).append(Constants.UNDERSCORE);
    if (CollectionUtils.isNotEmpty(route.getRouteDTO().getTouchPoints())) {
      route.getRouteDTO().getTouchPoints().forEach(tp -> hash.append(tp.getCode()).append(Constants.UNDERSCORE));
    }
    hash.append(route.getRouteDTO().getDestination().getCode());
    return hash.toString();
  }

  /**
   * Needs a km block with a charge period and at least one vehicle commercial. Each vehicle type
   * must be known to the vehicle cache, pass the base km rules and appear only once.
   */
  private void validateKmBasedCommercials(RlhFeederKmCommercialDTO kmCommercialDTO) {
    if (CommonUtils.isNull(kmCommercialDTO) || CommonUtils.isNull(kmCommercialDTO.getChargePeriod()) || CollectionUtils
        .isEmpty(kmCommercialDTO.getVehicleCommercialDTOs())) {
      throw new VendorContractException("Km Based Commercials missing.");
    }
    Set<String> vehicleTypes = new HashSet<>();
    kmCommercialDTO.getVehicleCommercialDTOs().forEach(commercialDTO -> {
      if (CommonUtils.isAnyNull(commercialDTO.getVehicleType()) || CommonUtils
          .isNull(cacheFactory.getRlhFeederVehicle(commercialDTO.getVehicleType()))) {
        throw new VendorContractException("Invalid vehicle type " + commercialDTO.getVehicleType());
      }
      doValidateBaseKmCommercials(commercialDTO.getChargeType(), commercialDTO.getTotalKm(), commercialDTO.getCharges(),
          commercialDTO.getSlabs(), commercialDTO.getAdditionalChargePerKm());
      // Uniqueness is checked after the row's own rules, so a duplicate row that is also invalid
      // reports the rule error first.
      if (!vehicleTypes.add(commercialDTO.getVehicleType())) {
        throw new VendorContractException("Duplicate Commercial for vehicle type " + commercialDTO.getVehicleType());
      }
    });
  }

  /**
   * FIXED needs both total km (1 to 999999999) and charges (1 to 9999999999). SLAB_BASED hands the
   * slab list to CommonUtils.validateSlabs and ignores total km and charges. Whatever the type, an
   * additional per-km charge between 0 and 50 is then required.
   */
  private void doValidateBaseKmCommercials(RlhFeederKmChargeType chargeType, Integer totalKm, BigDecimal charges,
      List<CommercialSlabDTO> slabs, BigDecimal additionalChargePerKm) {
    if (CommonUtils.isAnyNull(chargeType)) {
      throw new VendorContractException("Missing Charge Type for Km Based commercial");
    }
    switch (chargeType) {
      case FIXED:
        if (CommonUtils.isAnyNull(totalKm, charges)) {
          throw new VendorContractException("Missing Flat Km Based Charge Details");
        }
        CommonUtils.validateIsInRange(charges, minimumAmount, maximumAmount, FIXED_CHARGE_PER_KM);
        CommonUtils.validateIsInRange(totalKm, minimumKm, maximumKm, TOTAL_KM);
        break;
      case SLAB_BASED:
        CommonUtils.validateSlabs(slabs);
        break;
    }
    //Additional Charges
    if (CommonUtils.isNull(additionalChargePerKm)) {
      throw new VendorContractException("Missing Additional Charge Per Km");
    }
    // Zero passes this range, so a contract may state no extra per-km charge, but it must still
    // state the value.
    CommonUtils.validateIsInRange(additionalChargePerKm, minimumNonNegativeAmount, maximumAdditionalCharge,
        ADDITIONAL_CHARGE_PER_KM);
  }

  /**
   * A weight block must be present whenever a weight criteria is chosen; the detailed rules are
   * shared with per-kg routes.
   */
  private void validateWeightBasedCommercials(RlhFeederWeightCommercialDTO commercialDTO) {
    if (CommonUtils.isNull(commercialDTO)) {
      throw new VendorContractException("Missing Weight Based Commercials");
    }
    doValidateWeightBaseCommercials(commercialDTO.getWeightType(), commercialDTO.getSlabType(), commercialDTO.getChargeType(),
        commercialDTO.getSlabs());
  }

  /**
   * Slab type and charge type are always required, weight type only when the charge type is
   * FIXED_PER_KG, and the slab list is validated in every case.
   */
  private void doValidateWeightBaseCommercials(RlhFeederWeightType weightType, RlhFeederWeightSlabType slabType,
      RlhFeederWeightChargeType chargeType, List<CommercialSlabDTO> slabs) {
    if (CommonUtils.isAnyNull(slabType, chargeType)) {
      throw new VendorContractException("Slab Type, Charge Type are mandatory Fields");
    }
    if (chargeType == RlhFeederWeightChargeType.FIXED_PER_KG && CommonUtils.isNull(weightType)) {
      throw new VendorContractException("Weight Type Is Mandatory for Fixed Per Kg");
    }
    CommonUtils.validateSlabs(slabs);
  }

  /**
   * The block and its applicability are required, and NOT_APPLICABLE ends the check. Otherwise
   * five selectors must be set: clause, base rate derivation, city applicability, billing rate
   * derivation and tolerance applicability. Each chosen option is then checked together with the
   * fields it brings in.
   */
  private void validateFscCommercial(RlhFeederFscCommercialDTO fscCommercialDTO) {
    if (CommonUtils.isNull(fscCommercialDTO) || CommonUtils.isNull(fscCommercialDTO.getApplicability())) {
      throw new VendorContractException("Missing FscApplicability");
    }
    if (FscApplicability.NOT_APPLICABLE.equals(fscCommercialDTO.getApplicability())) {
      return;
    }
    if (CommonUtils.isAnyNull(fscCommercialDTO.getClause(), fscCommercialDTO.getBaseDieselRateDerivation(),
        fscCommercialDTO.getCityApplicability(), fscCommercialDTO.getBillingDieselRateDerivation(),
        fscCommercialDTO.getToleranceApplicability())) {
      throw new VendorContractException("Missing Fsc Parameters");
    }

    //Clause
    CommonUtils
        .validateDependentValues(fscCommercialDTO.getClause(), FscClause.MILEAGE, FSC_CLAUSE_SECTION,
            fscCommercialDTO.getVehicleMileage());
    // The COMPONENT clause brings a fuel component bounded by 1 and 100, the same bounds used for
    // both tolerance amounts below; the MILEAGE clause above is paired with vehicle mileage.
    CommonUtils
        .validateDependentValue(fscCommercialDTO.getClause(), FscClause.COMPONENT, fscCommercialDTO.getComponent(),
            FSC_FUEL_COMPONENT, minimumAmount, hundred);
    //Base Diesel Rate Derivation
    CommonUtils
        .validateDependentValue(fscCommercialDTO.getBaseDieselRateDerivation(), FscBaseDieselRateDerivation.MANUAL,
            fscCommercialDTO.getManualDieselPrice(), FSC_MANUAL_DIESEL_PRICE, minimumAmount, maxDieselRate);
    // SYSTEM_CALCULATED base derivation is paired with a base diesel rate date, while MANUAL,
    // checked just above, brings a manual price bounded by 1 and 200.
    CommonUtils
        .validateDependentValues(fscCommercialDTO.getBaseDieselRateDerivation(), FscBaseDieselRateDerivation.SYSTEM_CALCULATED,
            FSC_BASE_RATE_SECTION, fscCommercialDTO.getBaseDieselRateDate());
    //City Applicability
    if (FscCityApplicability.FIXED.equals(fscCommercialDTO.getCityApplicability()) && CollectionUtils
        .isEmpty(fscCommercialDTO.getCities())) {
      throw new VendorContractException("Missing Diesel Rate Fixed Cities");
    }
    //Billing Diesel rate derivation
    CommonUtils
        .validateDependentValues(fscCommercialDTO.getBillingDieselRateDerivation(), FscBillingDieselRateDerivation.SPECIFIC_DAY_IN_PERIOD,
            FSC_BILLING_RATE_SECTION, fscCommercialDTO.getBillingPeriod(), fscCommercialDTO.getDayOfPeriod());
    //Tolerance Applicability
    CommonUtils
        .validateDependentValues(fscCommercialDTO.getToleranceApplicability(), FscToleranceApplicability.APPLICABLE,
            FSC_TOLERANCE_SECTION, fscCommercialDTO.getToleranceType(), fscCommercialDTO.getToleranceAmount());
    // Both tolerance types share the bounds 1 to 100. The type and amount themselves are paired
    // with APPLICABLE tolerance in the call above.
    CommonUtils
        .validateDependentValue(fscCommercialDTO.getToleranceType(), FscToleranceType.RUPEE, fscCommercialDTO.getToleranceAmount(),
            FSC_TOLERANCE_AMOUNT_RUPEE, minimumAmount, hundred);
    CommonUtils
        .validateDependentValue(fscCommercialDTO.getToleranceType(), FscToleranceType.PERCENTAGE,
            fscCommercialDTO.getToleranceAmount(),
            FSC_TOLERANCE_AMOUNT_PERCENTAGE, minimumAmount, hundred);

    //Billing Diesel rate Day
    if (FscBillingDieselRateDerivation.SPECIFIC_DAY_IN_PERIOD.equals(fscCommercialDTO.getBillingDieselRateDerivation())) {
      // For SPECIFIC_DAY_IN_PERIOD the day must lie between one and the billing period's maximum
      // value; a period whose getMaxValue is 7 accepts days 1 to 7. This relies on the billing
      // period that the dependency call above pairs with this option.
      CommonUtils.validateIsInRange(fscCommercialDTO.getDayOfPeriod(), Constants.ONE, fscCommercialDTO.getBillingPeriod().getMaxValue(),
          FSC_SPECIFIC_DAY_OF_PERIOD);
    }
  }

  /**
   * Validates a list of routes, resolving every node and rejecting two routes whose node-code
   * hashes match; an empty or null list passes. Unlike generateHash, this hash has no vendor or
   * vehicle part.
   */
  private void validateRoutes(LineOfBusiness lob, List<RouteDTO> routes) {
    if (CollectionUtils.isEmpty(routes)) {
      return;
    }
    Set<String> routeNodeHashes = new HashSet<>();
    routes.forEach(route -> {
      String routeNodeHash = validateRoute(lob, route);
      if (!routeNodeHashes.add(routeNodeHash)) {
        throw new VendorContractException("Check for duplicate routes");
      }
    });
  }

  /**
   * Both ends are mandatory. Each node is resolved and numbered in travel order, and its code is
   * appended to the returned hash with a trailing separator.
   */
  private String validateRoute(LineOfBusiness lob, RouteDTO routeDTO) {
    StringBuilder routeNodeHash = new StringBuilder();
    if (CommonUtils.isAnyNull(routeDTO.getOrigin(), routeDTO.getDestination())) {
      throw new VendorContractException("Origin and Destination are mandatory in a route");
    }
    // order++ hands out the position before incrementing, so origin gets 0, touch points 1 to n,
    // and destination n+1; with two touch points the destination is 3.
    int order = 0;
    validateLocation(lob, routeDTO.getOrigin(), order++, routeNodeHash);
    if (CollectionUtils.isNotEmpty(routeDTO.getTouchPoints())) {
      for (RouteDTO.RouteNodeDTO touchPoint : routeDTO.getTouchPoints()) {
        validateLocation(lob, touchPoint, order++, routeNodeHash);
      }
    }
    validateLocation(lob, routeDTO.getDestination(), order, routeNodeHash);
    return routeNodeHash.toString();
  }

  /**
   * Throws for a code unknown to the line of business. A known node gets the location's OU name
   * and its order written in place, and its code plus separator is appended to the hash.
   */
  private void validateLocation(LineOfBusiness lob, RouteDTO.RouteNodeDTO node, int order, StringBuilder routeNodeHash) {
    VendorLocationDTO locationDTO = cacheFactory.getLocation(lob, node.getCode());
    if (locationDTO == null) {
      throw new VendorContractException("Invalid location code " + node.getCode());
    }
    node.setName(locationDTO.getOuName());
    node.setOrder(order);
    routeNodeHash.append(node.getCode()).append(Constants.UNDERSCORE);
  }

  /**
   * Copies dates and the vendor reference from the DTO and forces the expense type and the
   * starting status PENDING_OPERATIONS_APPROVAL, whatever the caller had set. Profile and contract
   * are then linked both ways.
   */
  private VendorContract convert(VendorContract vendorContract, RlhFeederContractDTO rlhFeederContractDTO) {
    vendorContract.setExpenseType(ExpenseType.RLH_FEEDER);
    vendorContract.setEffectiveDate(rlhFeederContractDTO.getEffectiveDate());
    vendorContract.setExpiryDate(rlhFeederContractDTO.getExpiryDate());
    vendorContract.setReference(rlhFeederContractDTO.getProfileDTO().getVendorCode());
    vendorContract.setStatus(VendorContractStatus.PENDING_OPERATIONS_APPROVAL);
    RlhFeederContractProfile contractProfile =
        convert(rlhFeederContractDTO.getProfileDTO(), rlhFeederContractDTO.getCommercialDTO(), vendorContract);
    contractProfile.setVendorContract(vendorContract);
    vendorContract.setRlhFeederContractProfile(contractProfile);
    return vendorContract;
  }

  /**
   * Copies the profile fields, including the vendor name, parent code and OU type filled in during
   * validation, and both charge criteria. It then converts every commercial block that is present.
   * The contract must already carry its code, because route codes are generated from it.
   */
  private RlhFeederContractProfile convert(RlhFeederProfileDTO profileDTO, RlhFeederCommercialDTO commercialDTO,
      VendorContract contract) {
    RlhFeederContractProfile contractProfile = new RlhFeederContractProfile();
    contractProfile.setVendorCode(profileDTO.getVendorCode());
    contractProfile.setVendorName(profileDTO.getVendorName());
    contractProfile.setParentCode(profileDTO.getParentCode());
    contractProfile.setSiteCode(profileDTO.getVendorSite());
    contractProfile.setLineOfBusiness(profileDTO.getLineOfBusiness());
    contractProfile.setMappedOuCode(profileDTO.getMappedOuCode());
    contractProfile.setOuType(profileDTO.getOuType());
    contractProfile.setBillingCycle(profileDTO.getBillingCycle());
    contractProfile.setCreditPeriod(profileDTO.getCreditPeriod());
    contractProfile.setBaseChargeCriteria(commercialDTO.getBaseChargeCriteria());
    contractProfile.setFallbackChargeCriteria(commercialDTO.getFallbackChargeCriteria());
    contractProfile.setVendorContract(contract);
    // Route codes are drawn from the sequence here, one per route, in list order.
    contractProfile.setRouteCommercials(convertRouteCommercials(commercialDTO.getRouteCommercialDTOs(), contractProfile, contract.getCode()));
    contractProfile.setKmCommercials(convertKmCommercials(commercialDTO.getKmCommercialDTO(), contractProfile));
    contractProfile.setWeightCommercial(convertWeightCommercial(commercialDTO.getWeightCommercialDTO(), contractProfile));
    // The contract-level FSC is converted without a null check, relying on validateFscCommercial
    // having required it.
    contractProfile.setFscCommercial(convertFscCommercial(commercialDTO.getFscCommercialDTO(), contractProfile));
    return contractProfile;
  }

  /**
   * Returns an immutable empty list when no routes were sent.
   */
  private List<RlhFeederRouteCommercial> convertRouteCommercials(List<RlhFeederRouteCommercialDTO> routeCommercialDTOs,
      RlhFeederContractProfile contractProfile, String contractCode) {
    if (CollectionUtils.isEmpty(routeCommercialDTOs)) {
      return Collections.emptyList();
    }
    return routeCommercialDTOs.stream().map(dto -> convert(dto, contractProfile, contractCode))
        .collect(Collectors.toList());
  }

  private RlhFeederRouteCommercial convert(RlhFeederRouteCommercialDTO routeCommercialDTO,
      RlhFeederContractProfile contractProfile, String contractCode) {
    RlhFeederRouteCommercial routeCommercial = new RlhFeederRouteCommercial();
    routeCommercial.setCode(generateRouteCode(contractProfile.getVendorCode(), contractCode));
    routeCommercial.setVehicleType(routeCommercialDTO.getVehicleType());
    routeCommercial.setRlhFeederRoute(routeCommercialDTO.getRouteDTO());
    routeCommercial.setRouteHash(routeCommercialDTO.getRouteHash());
    routeCommercial.setRouteChargeBasis(routeCommercialDTO.getChargeBasis());
    routeCommercial.setCharges(routeCommercialDTO.getCharges());
    routeCommercial.setKmChargeCommercial(routeCommercialDTO.getKmChargeCommercial());
    routeCommercial.setWeightChargeCommercial(routeCommercialDTO.getWeightChargeCommercial());
    routeCommercial.setMinimumTrips(routeCommercialDTO.getMinimumTrips());
    routeCommercial.setContractProfile(contractProfile);
    routeCommercial.setFscCommercial(convertFscCommercial(routeCommercialDTO.getFscCommercialDTO(), routeCommercial));
    return routeCommercial;
  }

  /**
   * Returns an empty list when no km block or no vehicle rows were sent. Otherwise the block's
   * single charge period is stored on the profile, and each vehicle row becomes its own entity.
   */
  private List<RlhFeederKmCommercial> convertKmCommercials(RlhFeederKmCommercialDTO kmCommercialDTO,
      RlhFeederContractProfile contractProfile) {
    if (kmCommercialDTO == null || CollectionUtils.isEmpty(kmCommercialDTO.getVehicleCommercialDTOs())) {
      return new ArrayList<>(0);
    }
    contractProfile.setChargePeriod(kmCommercialDTO.getChargePeriod());
    return kmCommercialDTO.getVehicleCommercialDTOs().stream()
        .map(dto -> convert(dto, contractProfile)).collect(Collectors.toList());
  }

  private RlhFeederKmCommercial convert(RlhFeederKmCommercialDTO.RlhFeederKmVehicleCommercialDTO kmVehicleCommercialDTO,
      RlhFeederContractProfile contractProfile) {
    RlhFeederKmCommercial kmCommercial = new RlhFeederKmCommercial();
    kmCommercial.setVehicleType(kmVehicleCommercialDTO.getVehicleType());
    kmCommercial.setChargeType(kmVehicleCommercialDTO.getChargeType());
    kmCommercial.setTotalKm(kmVehicleCommercialDTO.getTotalKm());
    kmCommercial.setCharges(kmVehicleCommercialDTO.getCharges());
    kmCommercial.setSlabs(kmVehicleCommercialDTO.getSlabs());
    kmCommercial.setAdditionalChargePerKm(kmVehicleCommercialDTO.getAdditionalChargePerKm());
    kmCommercial.setContractProfile(contractProfile);
    return kmCommercial;
  }

  /**
   * A missing weight block leaves the profile's weight commercial null.
   */
  private RlhFeederWeightCommercial convertWeightCommercial(RlhFeederWeightCommercialDTO weightCommercialDTO,
      RlhFeederContractProfile contractProfile) {
    if (weightCommercialDTO == null) {
      return null;
    }
    RlhFeederWeightCommercial weightCommercial = new RlhFeederWeightCommercial();
    weightCommercial.setWeightType(weightCommercialDTO.getWeightType());
    weightCommercial.setSlabType(weightCommercialDTO.getSlabType());
    weightCommercial.setChargeType(weightCommercialDTO.getChargeType());
    weightCommercial.setSlabs(weightCommercialDTO.getSlabs());
    weightCommercial.setContractProfile(contractProfile);
    return weightCommercial;
  }

  /**
   * Route-level variant: it performs the same field copy as the one-argument overload but links
   * the result to its route commercial instead of the profile.
   */
  private RlhFeederFscCommercial convertFscCommercial(RlhFeederFscCommercialDTO fscCommercialDTO,
      RlhFeederRouteCommercial routeCommercial) {
    // A route's FSC block is optional.
    if (fscCommercialDTO == null) {
      return null;
    }
    RlhFeederFscCommercial fscCommercial = convertFscCommercial(fscCommercialDTO);
    fscCommercial.setRouteCommercial(routeCommercial);
    return fscCommercial;
  }

  /**
   * Contract-level variant, selected by the profile argument type. It has no null check, since
   * validation always requires the contract FSC block.
   */
  private RlhFeederFscCommercial convertFscCommercial(RlhFeederFscCommercialDTO fscCommercialDTO,
      RlhFeederContractProfile contractProfile) {
    RlhFeederFscCommercial fscCommercial = convertFscCommercial(fscCommercialDTO);
    fscCommercial.setContractProfile(contractProfile);
    return fscCommercial;
  }

  /**
   * Copies every FSC field one to one into a new entity without setting an owner; the two
   * overloads above add the owner.
   */
  private RlhFeederFscCommercial convertFscCommercial(RlhFeederFscCommercialDTO fscCommercialDTO) {
    RlhFeederFscCommercial fscCommercial = new RlhFeederFscCommercial();
    fscCommercial.setApplicability(fscCommercialDTO.getApplicability());
    fscCommercial.setClause(fscCommercialDTO.getClause());
    fscCommercial.setComponent(fscCommercialDTO.getComponent());
    fscCommercial.setVehicleMileage(fscCommercialDTO.getVehicleMileage());
    fscCommercial.setDefaultVehicleMileage(fscCommercialDTO.getDefaultVehicleMileage());
    fscCommercial.setBaseDieselRateDerivation(fscCommercialDTO.getBaseDieselRateDerivation());
    fscCommercial.setBaseDieselRateDate(fscCommercialDTO.getBaseDieselRateDate());
    fscCommercial.setManualDieselPrice(fscCommercialDTO.getManualDieselPrice());
    fscCommercial.setCityApplicability(fscCommercialDTO.getCityApplicability());
    fscCommercial.setCities(fscCommercialDTO.getCities());
    fscCommercial.setBillingDieselRateDerivation(fscCommercialDTO.getBillingDieselRateDerivation());
    fscCommercial.setBillingPeriod(fscCommercialDTO.getBillingPeriod());
    fscCommercial.setDayOfPeriod(fscCommercialDTO.getDayOfPeriod());
    fscCommercial.setToleranceApplicability(fscCommercialDTO.getToleranceApplicability());
    fscCommercial.setToleranceType(fscCommercialDTO.getToleranceType());
    fscCommercial.setToleranceAmount(fscCommercialDTO.getToleranceAmount());
    return fscCommercial;
  }

  /**
   * Draws the next number for the expense type's name and vendor code, and lets CommonUtils build
   * the contract code from type, vendor and number.
   */
  private String createContractCode(String vendorCode) {
    int nextSeq = sequenceDao.getAndUpdateNextSequence(ExpenseType.RLH_FEEDER.getName(), vendorCode);
    return CommonUtils.buildContractCode(ExpenseType.RLH_FEEDER, vendorCode, nextSeq);
  }

  /**
   * Builds a fresh DTO from the stored contract: basic fields through CommonUtils, then profile
   * and commercials. Nothing is validated; the only lookup is the OU name from the cache.
   */
  @Override
  @Transactional
  public VendorContractDTO viewExpenseContract(VendorContract vendorContract) {
    RlhFeederContractDTO rlhFeederContractDTO = new RlhFeederContractDTO();
    CommonUtils.convertBasicContractDetails(vendorContract, rlhFeederContractDTO);
    setProfileAndCommercials(rlhFeederContractDTO, vendorContract.getRlhFeederContractProfile());
    return rlhFeederContractDTO;
  }

  /**
   * Skipped entirely when the contract has no profile. Route and km blocks are set only when they
   * have rows, and the weight block only when stored, so absent blocks keep whatever the DTO
   * starts with.
   */
  private void setProfileAndCommercials(RlhFeederContractDTO rlhFeederContractDTO,
      RlhFeederContractProfile contractProfile) {
    if (contractProfile != null) {
      rlhFeederContractDTO.setProfileDTO(convert(contractProfile));
      rlhFeederContractDTO.getCommercialDTO().setBaseChargeCriteria(contractProfile.getBaseChargeCriteria());
      rlhFeederContractDTO.getCommercialDTO().setFallbackChargeCriteria(contractProfile.getFallbackChargeCriteria());
      if (CollectionUtils.isNotEmpty(contractProfile.getRouteCommercials())) {
        rlhFeederContractDTO.getCommercialDTO().setRouteCommercialDTOs(convertRouteCommercials(contractProfile.getRouteCommercials()));
      }
      if (CollectionUtils.isNotEmpty(contractProfile.getKmCommercials())) {
        rlhFeederContractDTO.getCommercialDTO().setKmCommercialDTO(convertKmCommercials(contractProfile.getChargePeriod(),
            contractProfile.getKmCommercials()));
      }
      if (contractProfile.getWeightCommercial() != null) {
        rlhFeederContractDTO.getCommercialDTO().setWeightCommercialDTO(convertWeightCommercial(contractProfile.getWeightCommercial()));
      }
      // No null check is made here. Creation always writes a contract-level FSC commercial onto
      // the profile.
      rlhFeederContractDTO.getCommercialDTO().setFscCommercialDTO(convertFscCommercial(contractProfile.getFscCommercial()));
    }
  }

  /**
   * A null profile yields an empty DTO rather than null.
   */
  private RlhFeederProfileDTO convert(RlhFeederContractProfile contractProfile) {
    RlhFeederProfileDTO profileDTO = new RlhFeederProfileDTO();
    if (contractProfile != null) {
      profileDTO.setVendorCode(contractProfile.getVendorCode());
      profileDTO.setVendorName(contractProfile.getVendorName());
      profileDTO.setVendorSite(contractProfile.getSiteCode());
      profileDTO.setParentCode(contractProfile.getParentCode());
      profileDTO.setLineOfBusiness(contractProfile.getLineOfBusiness());
      profileDTO.setMappedOuCode(contractProfile.getMappedOuCode());
      // The OU name is not stored on the profile, so it is resolved again from the cache; it
      // becomes null if the location is no longer found.
      profileDTO.setMappedOuName(getLocationName(contractProfile.getLineOfBusiness(), contractProfile.getMappedOuCode()));
      profileDTO.setOuType(contractProfile.getOuType());
      profileDTO.setBillingCycle(contractProfile.getBillingCycle());
      profileDTO.setCreditPeriod(contractProfile.getCreditPeriod());
    }
    return profileDTO;
  }

  private String getLocationName(LineOfBusiness lob, String ouCode) {
    VendorLocationDTO locationDTO = cacheFactory.getLocation(lob, ouCode);
    return locationDTO != null ? locationDTO.getOuName() : null;
  }

  /**
   * Keeps the stored route order and carries back the generated code and hash along with the
   * charges.
   */
  private List<RlhFeederRouteCommercialDTO> convertRouteCommercials(List<RlhFeederRouteCommercial> routeCommercials) {
    List<RlhFeederRouteCommercialDTO> routeCommercialDTOs = new ArrayList<>(0);
    for (RlhFeederRouteCommercial routeCommercial : routeCommercials) {
      routeCommercialDTOs.add(convert(routeCommercial));
    }
    return routeCommercialDTOs;
  }

  private RlhFeederRouteCommercialDTO convert(RlhFeederRouteCommercial routeCommercial) {
    RlhFeederRouteCommercialDTO routeCommercialDTO = new RlhFeederRouteCommercialDTO();
    routeCommercialDTO.setCode(routeCommercial.getCode());
    routeCommercialDTO.setVehicleType(routeCommercial.getVehicleType());
    routeCommercialDTO.setRouteDTO(routeCommercial.getRlhFeederRoute());
    routeCommercialDTO.setRouteHash(routeCommercial.getRouteHash());
    routeCommercialDTO.setCharges(routeCommercial.getCharges());
    routeCommercialDTO.setMinimumTrips(routeCommercial.getMinimumTrips());
    routeCommercialDTO.setChargeBasis(routeCommercial.getRouteChargeBasis());
    routeCommercialDTO.setKmChargeCommercial(routeCommercial.getKmChargeCommercial());
    routeCommercialDTO.setWeightChargeCommercial(routeCommercial.getWeightChargeCommercial());
    // Route FSC is converted only when the route has one, mirroring its optional path on creation.
    if (routeCommercial.getFscCommercial() != null) {
      routeCommercialDTO.setFscCommercialDTO(convertFscCommercial(routeCommercial.getFscCommercial()));
    }
    return routeCommercialDTO;
  }

  /**
   * Rebuilds the single km block from the profile's charge period plus one vehicle row per stored
   * km commercial.
   */
  private RlhFeederKmCommercialDTO convertKmCommercials(BillingCycle chargePeriod, List<RlhFeederKmCommercial> kmCommercials) {
    RlhFeederKmCommercialDTO kmCommercialDTO = new RlhFeederKmCommercialDTO();
    kmCommercialDTO.setChargePeriod(chargePeriod);
    kmCommercialDTO.setVehicleCommercialDTOs(Lists.newArrayList());
    for (RlhFeederKmCommercial kmCommercial : kmCommercials) {
      RlhFeederKmCommercialDTO.RlhFeederKmVehicleCommercialDTO kmVehicleCommercialDTO =
          new RlhFeederKmCommercialDTO.RlhFeederKmVehicleCommercialDTO();
      kmVehicleCommercialDTO.setVehicleType(kmCommercial.getVehicleType());
      kmVehicleCommercialDTO.setChargeType(kmCommercial.getChargeType());
      kmVehicleCommercialDTO.setTotalKm(kmCommercial.getTotalKm());
      kmVehicleCommercialDTO.setCharges(kmCommercial.getCharges());
      kmVehicleCommercialDTO.setSlabs(kmCommercial.getSlabs());
      kmVehicleCommercialDTO.setAdditionalChargePerKm(kmCommercial.getAdditionalChargePerKm());
      kmCommercialDTO.getVehicleCommercialDTOs().add(kmVehicleCommercialDTO);
    }
    return kmCommercialDTO;
  }

  private RlhFeederWeightCommercialDTO convertWeightCommercial(RlhFeederWeightCommercial weightCommercial) {
    RlhFeederWeightCommercialDTO weightCommercialDTO = new RlhFeederWeightCommercialDTO();
    weightCommercialDTO.setWeightType(weightCommercial.getWeightType());
    weightCommercialDTO.setSlabType(weightCommercial.getSlabType());
    weightCommercialDTO.setChargeType(weightCommercial.getChargeType());
    weightCommercialDTO.setSlabs(weightCommercial.getSlabs());
    return weightCommercialDTO;
  }

  private RlhFeederFscCommercialDTO convertFscCommercial(RlhFeederFscCommercial fscCommercial) {
    RlhFeederFscCommercialDTO fscCommercialDTO = new RlhFeederFscCommercialDTO();
    fscCommercialDTO.setApplicability(fscCommercial.getApplicability());
    fscCommercialDTO.setClause(fscCommercial.getClause());
    fscCommercialDTO.setComponent(fscCommercial.getComponent());
    fscCommercialDTO.setVehicleMileage(fscCommercial.getVehicleMileage());
    fscCommercialDTO.setDefaultVehicleMileage(fscCommercial.getDefaultVehicleMileage());
    fscCommercialDTO.setBaseDieselRateDerivation(fscCommercial.getBaseDieselRateDerivation());
    fscCommercialDTO.setBaseDieselRateDate(fscCommercial.getBaseDieselRateDate());
    fscCommercialDTO.setManualDieselPrice(fscCommercial.getManualDieselPrice());
    fscCommercialDTO.setCityApplicability(fscCommercial.getCityApplicability());
    fscCommercialDTO.setCities(fscCommercial.getCities());
    fscCommercialDTO.setBillingDieselRateDerivation(fscCommercial.getBillingDieselRateDerivation());
    fscCommercialDTO.setBillingPeriod(fscCommercial.getBillingPeriod());
    fscCommercialDTO.setDayOfPeriod(fscCommercial.getDayOfPeriod());
    fscCommercialDTO.setToleranceApplicability(fscCommercial.getToleranceApplicability());
    fscCommercialDTO.setToleranceType(fscCommercial.getToleranceType());
    fscCommercialDTO.setToleranceAmount(fscCommercial.getToleranceAmount());
    return fscCommercialDTO;
  }

  /**
   * ACTIVE contracts get the activation mail and APPROVED ones get nothing. Every other status
   * gets a pending-approval mail to the approvers that user management returns for that status and
   * expense type. Any exception, including one from the activation branch, is logged with its
   * stack trace and not rethrown.
   */
  @Override
  @Transactional
  public void sendChangeStatusMail(VendorContract vendorContract) {
    try {
      // The template is fetched before the status check, so an APPROVED contract still triggers
      // this lookup.
      EmailTemplateDTO emailTemplateDTO = emailTemplateService.getByCode(Constants.CONTRACT_DEFAULT_EMAIL_TEMPLATE);
      if (VendorContractStatus.ACTIVE.equals(vendorContract.getStatus())) {
        sendActivationMail(Collections.singletonList(vendorContract));
      } else if (!VendorContractStatus.APPROVED.equals(vendorContract.getStatus())) {
        String content = createPendingApprovalContent(vendorContract, emailTemplateDTO);
        List<UserDTO> approvers = userManagementClient.getApproverByContractStatus(vendorContract.getStatus(), vendorContract.getExpenseType());
        // Recipients are the approvers' email addresses; an empty approver list is passed on as an
        // empty recipient list.
        List<String> toList = approvers.stream().map(UserDTO::getEmail).collect(Collectors.toList());
        SendEmailRequest sendEmailRequest = CommonUtils.prepareEmailRequest(emailTemplateDTO, toList, "New contracts submitted (Pending Approval)" , content);
        log.info("sending email for vendor contract notification {}.",sendEmailRequest);
        Response<SendEmailResponse> response = notificationClient.sendEmail(Constants.SERVICE_NAME, sendEmailRequest);
        log.info("Response from notification api for request:{}  response: {}.",sendEmailRequest,response);
      }
    } catch (Exception exception) {
      log.error("error while sending pending approval notification code: {} exception: {}",vendorContract.getCode(),
              ExceptionUtils.getFullStackTrace(exception));
    }
  }

  /**
   * The header's second line names the current status as the next step, so a status named X gives
   * "Next step: X". The table and one hyperlink for this contract are rendered into the template
   * by CommonUtils.velocityEvaluator.
   */
  private String createPendingApprovalContent(VendorContract vendorContract, EmailTemplateDTO emailTemplateDTO) {
    List<List<String>> cells = createApprovalSingletonContent(vendorContract);
    List<String> header =
        Arrays.asList(APPROVAL_BODY_HEADER.get(0), String.format(APPROVAL_BODY_HEADER.get(1), vendorContract.getStatus().getName()));
    List<String> hyperlinks = CommonUtils.createHyperLinks(Collections.singletonList(vendorContract), compassLink);
    return CommonUtils.velocityEvaluator(cells, hyperlinks, header, APPROVAL_BODY_FOOTER, emailTemplateDTO);
  }

  /**
   * Returns two rows: the split headers, then this contract's values. These are code, status name,
   * vendor name followed by the vendor code in parentheses, effective and expiry dates in Joda
   * medium date format joined by " - ", and the creator.
   */
  private List<List<String>> createApprovalSingletonContent(VendorContract vendorContract) {
    List<String> headers = Arrays.asList(APPROVAL_TABLE_HEADERS.split(","));
    List<String> content = new ArrayList<>();
    content.add(vendorContract.getCode());
    content.add(vendorContract.getStatus().getName());
    content.add(vendorContract.getRlhFeederContractProfile().getVendorName() + '(' + vendorContract.getRlhFeederContractProfile().getVendorCode() + ')');
    content.add(
        CommonUtils.getDateTimeByLong(vendorContract.getEffectiveDate()).toString(DateTimeFormat.mediumDate()) + " - " + CommonUtils
            .getDateTimeByLong(vendorContract.getExpiryDate()).toString(DateTimeFormat.mediumDate()));
    content.add(vendorContract.getCreatedBy());
    List<List<String>> cells = new ArrayList<>();
    cells.add(headers);
    cells.add(content);
    return cells;
  }

  /**
   * Returns a header row plus one row per contract whose days between expiry and now equal 0, 1,
   * 3, 7, 15 or 30. Contracts on other days get no row, though createExpiryEmailContent still
   * builds hyperlinks for the whole list.
   */
  private List<List<String>> createExpiryContent(List<VendorContract> vendorContracts) {
    List<String> headers = Arrays.asList(EXPIRY_TABLE_HEADERS.split(","));
    List<List<String>> cells = new ArrayList<>();
    cells.add(headers);
    vendorContracts.forEach(vendorContract -> {
      int daysBetween = CommonUtils.getDaysBetween(vendorContract.getExpiryDate(), DateTime.now().getMillis());
      if (daysBetween == 0 || daysBetween == 1 || daysBetween == 3 || daysBetween == 7 || daysBetween == 15 || daysBetween == 30) {
        List<String> content = new ArrayList<>();
        content.add(vendorContract.getCode());
        content.add(vendorContract.getExpenseType().getName());
        content.add(vendorContract.getRlhFeederContractProfile().getVendorCode());
        content.add(CommonUtils.getDateTimeByLong(vendorContract.getExpiryDate()).toString(DateTimeFormat.mediumDate()));
        content.add(CommonUtils.getDaysBetween(vendorContract.getExpiryDate(), DateTime.now().getMillis()).toString());
        cells.add(content);
      }
    });
    return cells;
  }
  
  /**
   * Returns a header row and a single row with code, expense type name, date range and creator;
   * unlike the approval table, there is no vendor column.
   */
  private List<List<String>> createActivationContent(VendorContract vendorContract) {
    List<String> headers = Arrays.asList(ACTIVATION_TABLE_HEADERS.split(","));
    List<List<String>> cells = new ArrayList<>();
    cells.add(headers);
    List<String> content = new ArrayList<>();
    content.add(vendorContract.getCode());
    content.add(vendorContract.getExpenseType().getName());
    content.add(
      CommonUtils.getDateTimeByLong(vendorContract.getEffectiveDate()).toString(DateTimeFormat.mediumDate()) + " - " + CommonUtils
                  .getDateTimeByLong(vendorContract.getExpiryDate()).toString(DateTimeFormat.mediumDate()));
    content.add(vendorContract.getCreatedBy());
    cells.add(content);
    return cells;
  }
  
  private String createActivationEmailContent(VendorContract vendorContract, EmailTemplateDTO emailTemplateDTO) {
    List<List<String>> cells = createActivationContent(vendorContract);
    List<String> hyperlinks = CommonUtils.createHyperLinks(Collections.singletonList(vendorContract), compassLink);
    return CommonUtils
      .velocityEvaluator(cells, hyperlinks, ACTIVATION_BODY_HEADER, ACTIVATION_BODY_FOOTER, emailTemplateDTO);
  }

  /**
   * DISCARDED contracts get no mail. Otherwise the creator is mailed the rejection details. Any
   * failure, including a missing ledger entry, is logged and swallowed.
   */
  @Override
  public void sendRejectedMail(VendorContract vendorContract) {
    if (VendorContractStatus.DISCARDED.equals(vendorContract.getStatus())){
      return;
    }
    try {
      EmailTemplateDTO emailTemplateDTO = emailTemplateService.getByCode(Constants.CONTRACT_DEFAULT_EMAIL_TEMPLATE);
      String content = createRejectedEmailContent(vendorContract, emailTemplateDTO);
      SendEmailRequest sendEmailRequest = CommonUtils
          .prepareEmailRequest(emailTemplateDTO, Collections.singletonList(vendorContract.getCreatedBy()),
              String.format("Contract Rejected: %s - %s", vendorContract.getRlhFeederContractProfile().getVendorCode(),vendorContract.getExpenseType()) , content);
      log.info("sending email for vendor contract notification {}.",sendEmailRequest);
      Response<SendEmailResponse> response = notificationClient.sendEmail(Constants.SERVICE_NAME, sendEmailRequest);
      log.info(LogStringConstants.INFO_NOTIFICATION_API_RESPONSE_LOG,sendEmailRequest,response);
    } catch (Exception e) {
      log.error("{} code had exception in sending rejection email {}", vendorContract.getCode(), ExceptionUtils.getFullStackTrace(e));
    }
  }

  private String createRejectedEmailContent(VendorContract vendorContract, EmailTemplateDTO emailTemplateDTO) {
    // Takes the newest ledger entry that moved this contract, as an RLH feeder vendor contract
    // entity, into its current status. get(0) throws when there is none, and the caller's catch
    // absorbs that.
    EntityActionLedger entityActionLedger = entityActionLedgerRepository.findByEntityCodeInAndEntityTypeAndToStateCodeOrderByCreatedTimestampDesc(
        Collections.singletonList(vendorContract.getCode()), EntityType.VENDOR_CONTRACT_RLH_FEEDER.name(), vendorContract.getStatus().name()).get(0);
    List<List<String>> cells = createRejectedSingletonContent(vendorContract);
    // The ledger's from-state names the stage that rejected the contract and is shown by its
    // status display name. It must match a VendorContractStatus constant, or valueOf throws.
    String headerFirst = String.format(REJECTED_BODY_HEADER.get(0), VendorContractStatus.valueOf(entityActionLedger.getFromStateCode()).getName());
    String headerRejectedBy = String.format(REJECTED_BODY_HEADER.get(2), entityActionLedger.getCreatedBy());
    String headerRejectedReason = String.format(REJECTED_BODY_HEADER.get(3), entityActionLedger.getRemarks());
    List<String> header =  Arrays.asList(headerFirst, REJECTED_BODY_HEADER.get(1), headerRejectedBy, headerRejectedReason);
    List<String> hyperlinks = CommonUtils.createHyperLinks(Collections.singletonList(vendorContract), compassLink);
    return CommonUtils.velocityEvaluator(cells, hyperlinks, header, REJECTED_BODY_FOOTER, emailTemplateDTO);
  }

  /**
   * Two rows: the headers, then code, expense type name and the date range.
   */
  private List<List<String>> createRejectedSingletonContent(VendorContract vendorContract) {
    List<String> headers = Arrays.asList(REJECTED_TABLE_HEADERS.split(","));
    List<String> content = new ArrayList<>();
    content.add(vendorContract.getCode());
    content.add(vendorContract.getExpenseType().getName());
    content.add(
        CommonUtils.getDateTimeByLong(vendorContract.getEffectiveDate()).toString(DateTimeFormat.mediumDate()) + " - " + CommonUtils
            .getDateTimeByLong(vendorContract.getExpiryDate()).toString(DateTimeFormat.mediumDate()));
    List<List<String>> cells = new ArrayList<>();
    cells.add(headers);
    cells.add(content);
    return cells;
  }

  /**
   * Groups contracts by creator and sends each creator one mail listing their contracts that sit
   * on an alert day count; groups with none are skipped. There is no catch here, so an exception
   * from a send leaves this method and the remaining groups get no mail.
   */
  @Override
  public void sendExpiryMail(List<VendorContract> vendorContracts) {
    EmailTemplateDTO emailTemplateDTO = emailTemplateService.getByCode(Constants.CONTRACT_DEFAULT_EMAIL_TEMPLATE);
    // groupingBy throws a NullPointerException for a null key, so every contract passed in must
    // have createdBy set.
    Map<String, List<VendorContract>> emailVsContract = vendorContracts.stream().collect(Collectors.groupingBy(BaseAuditableEntity::getCreatedBy));
    emailVsContract.forEach((key, value) -> {
      if (!checkEmailNeeded(value)) {
        return;
      }
      String content = createExpiryEmailContent(value, emailTemplateDTO);
      SendEmailRequest sendEmailRequest = CommonUtils
          .prepareEmailRequest(emailTemplateDTO, Collections.singletonList(key), "Contracts Expiring - Fauji", content);
      log.info("sending email for vendor contract expiry notification {}.",sendEmailRequest);
      Response<SendEmailResponse> response = notificationClient.sendEmail(Constants.SERVICE_NAME, sendEmailRequest);
      log.info(LogStringConstants.INFO_NOTIFICATION_API_RESPONSE_LOG,sendEmailRequest,response);
    });
  }

  /**
   * Returns true as soon as any contract is 0, 1, 3, 7, 15 or 30 days from expiry, the same set
   * createExpiryContent filters on. Contracts at 7 and 10 days make it true and yield one table
   * row. The AtomicBoolean lets the lambda set the flag.
   */
  private boolean checkEmailNeeded(List<VendorContract> vendorContractList) {
    AtomicBoolean emailNeeded = new AtomicBoolean(false);
    vendorContractList.forEach(vendorContract -> {
      int daysBetween = CommonUtils.getDaysBetween(vendorContract.getExpiryDate(), DateTime.now().getMillis());
      if (daysBetween == 0 || daysBetween == 1 || daysBetween == 3 || daysBetween == 7 || daysBetween == 15 || daysBetween == 30) {
        emailNeeded.set(true);
      }
    });
    return emailNeeded.get();
  }

  private String createExpiryEmailContent(List<VendorContract> vendorContracts, EmailTemplateDTO emailTemplateDTO) {
    List<List<String>> cells = createExpiryContent(vendorContracts);
    List<String> hyperlinks = CommonUtils.createHyperLinks(vendorContracts, compassLink);
    return CommonUtils.velocityEvaluator(cells, hyperlinks, EXPIRY_BODY_HEADER, EXPIRY_BODY_FOOTER, emailTemplateDTO);
  }
  
  /**
   * Sends one mail per contract to its creator, with the vendor code and expense type in the
   * subject. Without a catch here, a failure stops the remaining contracts, though
   * sendChangeStatusMail wraps its own call in one.
   */
  @Override
  public void sendActivationMail(List<VendorContract> vendorContracts) {
    
    EmailTemplateDTO emailTemplateDTO = emailTemplateService.getByCode(Constants.CONTRACT_DEFAULT_EMAIL_TEMPLATE);
    vendorContracts.forEach(contract -> {
      String content = createActivationEmailContent(contract, emailTemplateDTO);
      SendEmailRequest sendEmailRequest = CommonUtils
        .prepareEmailRequest(emailTemplateDTO, Collections.singletonList(contract.getCreatedBy()),
          String.format("Contract Activated: %s - %s", contract.getRlhFeederContractProfile().getVendorCode(),contract.getExpenseType()) , content);
      log.info("sending email for vendor contract expiry notification {}.",sendEmailRequest);
      Response<SendEmailResponse> response = notificationClient.sendEmail(Constants.SERVICE_NAME, sendEmailRequest);
      log.info(LogStringConstants.INFO_NOTIFICATION_API_RESPONSE_LOG,sendEmailRequest,response);
    });
  }
  
  /**
   * Builds an event DTO from the expense type and the profile's vendor code; the contract must
   * have a profile.
   */
  public VendorContractZoomEventDTO convertFromContractToZoomEventDTO(VendorContract contract) {
    return VendorContractZoomEventDTO.builder()
             .expenseType(contract.getExpenseType())
             .vendorCode(contract.getRlhFeederContractProfile().getVendorCode())
             .build();
  }

  /**
   * Resolves, in place for each request, the site of the vendor's contract that the DAO finds
   * active at the given timestamp. No contract clears the site and denies service. Otherwise the
   * base criteria decides, and if that leaves no site, the fallback criteria gets a chance.
   * allowService is written only in the no-contract case.
   */
  public void getActiveVendorSite(List<VendorActiveDTO> vendorActiveDTOS) {
    if (CollectionUtils.isEmpty(vendorActiveDTOS)){
      return;
    }
    for(VendorActiveDTO vendorActiveDTO : vendorActiveDTOS) {
      VendorActiveHelperDTO helperDTO = rlhFeederContractDao.getActiveContractSiteCode(vendorActiveDTO.getVendorCode(), vendorActiveDTO.getTimestamp());
      if (helperDTO == null) {
        vendorActiveDTO.setSiteCode(null);
        vendorActiveDTO.setAllowService(Boolean.FALSE);
        continue;
      }
      // For base criteria outside the three handled cases, the site code keeps whatever the
      // request held, so the fallback then runs only if that was empty.
      validateBaseCriteriaAndSetVendorSite(vendorActiveDTO, helperDTO);
      if(StringUtils.isEmpty(vendorActiveDTO.getSiteCode())){
        validateFallbackCriteriaAndSetVendorSite(vendorActiveDTO, helperDTO);
      }
    }
  }

  /**
   * FIXED_ROUTE needs a stored route for the request's vehicle that equals the requested route.
   * FIXED_KM needs the DAO's vehicle match count for the contract to be exactly one.
   * VARIABLE_WEIGHT grants the contract's site without further checks.
   */
  private void validateBaseCriteriaAndSetVendorSite(VendorActiveDTO vendorActiveDTO, VendorActiveHelperDTO helperDTO) {

    switch(helperDTO.getBaseChargeCriteria()) {
      case FIXED_ROUTE:
        checkRoute(helperDTO.getContractCode(), vendorActiveDTO, helperDTO.getSiteCode());
        break;
      case FIXED_KM:
        checkVehicleTypeAndSetSiteCode(helperDTO.getContractCode(), vendorActiveDTO, helperDTO.getSiteCode());
        break;
      case VARIABLE_WEIGHT:
        vendorActiveDTO.setSiteCode(helperDTO.getSiteCode());
        break;
      default:
    }
  }

  /**
   * Base criteria FIXED_KM and VARIABLE_WEIGHT skip the fallback defaulting on creation, so a
   * stored fallback may be null and is checked first. NO_FALLBACK and any other value change
   * nothing.
   */
  private void validateFallbackCriteriaAndSetVendorSite(VendorActiveDTO vendorActiveDTO, VendorActiveHelperDTO helperDTO) {
    if (helperDTO.getFallbackChargeCriteria() == null) {
      return;
    }
    switch(helperDTO.getFallbackChargeCriteria()) {
      case FIXED_KM:
        checkVehicleTypeAndSetSiteCode(helperDTO.getContractCode(), vendorActiveDTO, helperDTO.getSiteCode());
        break;
      case VARIABLE_WEIGHT:
        vendorActiveDTO.setSiteCode(helperDTO.getSiteCode());
        break;
      default:
    }
  }

  /**
   * A null vehicle type is logged and thrown. Otherwise the vehicle is looked up by name, and the
   * site is granted only when the DAO reports exactly one match for the contract and vehicle id.
   * Zero or two matches, a null count, or an unknown vehicle all clear the site.
   */
  private void checkVehicleTypeAndSetSiteCode(String contractCode, VendorActiveDTO vendorActiveDTO, String siteCode) {
    if(vendorActiveDTO.getVehicleType() == null) {
      log.error("vehicle type cannot be null for base criteria {} , vendor-code: {}",
          RlhFeederBaseChargeCriteria.VARIABLE_WEIGHT, vendorActiveDTO.getVendorCode());
      throw new VendorContractException(String.format("vehicle type cannot be null, vendor-code: %s", vendorActiveDTO.getVendorCode()));
    }
    RlhFeederVehicleDTO vehicleDto = rlhFeederVehicleService.fetchByName(vendorActiveDTO.getVehicleType());
    if(vehicleDto != null) {
      Integer matchCount = rlhFeederContractDao.checkVehicleTypeByContractCode(contractCode, vehicleDto.getVehicleId());
      if(matchCount != null && matchCount == 1) {
        vendorActiveDTO.setSiteCode(siteCode);
        return;
      }
    }
    vendorActiveDTO.setSiteCode(null);
  }

  /**
   * Both vehicle type and route must be present, or the method logs and throws before any fallback
   * can run. The first route commercial of the contract for this vehicle whose stored route equals
   * the request's grants the site. No match or an unknown vehicle clears it.
   */
  private void checkRoute(String contractCode, VendorActiveDTO vendorActiveDTO, String siteCode) {
    if(vendorActiveDTO.getVehicleType() == null || vendorActiveDTO.getRoute() == null) {
      log.error("vehicle type or route cannot be null for base criteria {} , vendor-code: {}",
          RlhFeederBaseChargeCriteria.FIXED_ROUTE, vendorActiveDTO.getVendorCode());
      throw new VendorContractException(String.format("vehicle type or route cannot be null, vendor-code: %s", vendorActiveDTO.getVendorCode()));
    }
    RlhFeederVehicleDTO vehicleDto = rlhFeederVehicleService.fetchByName(vendorActiveDTO.getVehicleType());
    if(vehicleDto != null) {
      List<RlhFeederRouteCommercial> commercials = rlhFeederContractDao.checkVehicleTypeAndRouteByContractCode(contractCode, vehicleDto.getVehicleId());
      for (RlhFeederRouteCommercial commercial : commercials) {
        // Matching relies on RouteDTO.equals between the stored route and the one in the request.
        if(commercial.getRlhFeederRoute().equals(vendorActiveDTO.getRoute())) {
          vendorActiveDTO.setSiteCode(siteCode);
          return;
        }
      }
    }
    vendorActiveDTO.setSiteCode(null);
  }
}
