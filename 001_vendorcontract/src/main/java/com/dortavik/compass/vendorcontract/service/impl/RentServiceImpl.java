/*
 * Validates rent-contract requests, turns them into a linked entity graph (profile, commercials,
 * vendor mappings, charges, deposits), turns stored contracts back into DTOs, sends status emails
 * and lists contracts that a new one may overlap. On create, createExpenseContract runs
 * validateContractCreationDTO first, because that step writes the contract reference into the DTO
 * (taken from a replaced contract or from a new sequence number), and the entity conversion then
 * copies it. The conversion calls two remote services, the meta store for pincodes and VMS for
 * vendor details, each with the bearer prefix plus the SSO token from the cache. Emails are
 * rendered from stored templates with Velocity and sent through the notification client.
 */
package com.dortavik.compass.vendorcontract.service.impl;

import com.google.common.collect.Sets;
import com.dortavik.compass.vendorcontract.cache.ICacheFactory;
import com.dortavik.compass.vendorcontract.client.IUserManagementClient;
import com.dortavik.compass.vendorcontract.client.MetaStoreClient;
import com.dortavik.compass.vendorcontract.client.NotificationClient;
import com.dortavik.compass.vendorcontract.client.VmsClient;
import com.dortavik.compass.vendorcontract.dao.RentContractDao;
import com.dortavik.compass.vendorcontract.dao.SequenceDao;
import com.dortavik.compass.vendorcontract.dto.ContractNotificationHelperDTO;
import com.dortavik.compass.vendorcontract.entity.mysql.Address;
import com.dortavik.compass.vendorcontract.entity.mysql.VendorContract;
import com.dortavik.compass.vendorcontract.entity.mysql.VendorContractMapping;
import com.dortavik.compass.vendorcontract.entity.mysql.rent.RentAdditionalPayments;
import com.dortavik.compass.vendorcontract.entity.mysql.rent.RentContractCommercial;
import com.dortavik.compass.vendorcontract.entity.mysql.rent.RentContractProfile;
import com.dortavik.compass.vendorcontract.entity.mysql.rent.RentVendorCharge;
import com.dortavik.compass.vendorcontract.entity.mysql.rent.RentVendorCommercials;
import com.dortavik.compass.vendorcontract.service.ExpenseService;
import com.dortavik.compass.vendorcontract.utils.CommonUtils;
import com.dortavik.compass.vendorcontract.utils.Constants;
import com.dortavik.compass.vendorcontract.utils.LogStringConstants;
import com.dortavik.compass.vendorcontractapi.dto.FilterRequestDTO;
import com.dortavik.compass.vendorcontractapi.dto.OverlappingResponseDTO;
import com.dortavik.compass.vendorcontractapi.dto.VendorContractDTO;
import com.dortavik.compass.vendorcontractapi.dto.VendorContractLiteDTO;
import com.dortavik.compass.vendorcontractapi.dto.VendorLocationDTO;
import com.dortavik.compass.vendorcontractapi.dto.rent.RentAdditionalPaymentsDTO;
import com.dortavik.compass.vendorcontractapi.dto.rent.RentChargeDTO;
import com.dortavik.compass.vendorcontractapi.dto.rent.RentContractCommercialDTO;
import com.dortavik.compass.vendorcontractapi.dto.rent.RentContractDTO;
import com.dortavik.compass.vendorcontractapi.dto.rent.RentContractProfileDTO;
import com.dortavik.compass.vendorcontractapi.dto.rent.RentMonthlyRentalDTO;
import com.dortavik.compass.vendorcontractapi.enums.BillingCycle;
import com.dortavik.compass.vendorcontractapi.enums.VendorContractStatus;
import com.dortavik.compass.vendorcontractapi.exceptions.VendorContractException;
import com.dortavik.finance.dto.EmailTemplateDTO;
import com.dortavik.finance.response.Response;
import com.dortavik.meta.dtos.PincodeDTO;
import com.dortavik.notification.common.request.SendEmailRequest;
import com.dortavik.notification.common.response.SendEmailResponse;
import com.dortavik.vms.dtos.AddressDTO;
import com.dortavik.vms.dtos.ContractVendorDTO;
import com.dortavik.vms.dtos.UserDTO;
import com.dortavik.vms.enums.ExpenseType;

import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Registered under the qualifier "RentContract", so an injection point of type ExpenseService can
 * pick this implementation by that name.
 */
@Service
@Qualifier(value = "RentContract")
public class RentServiceImpl implements ExpenseService {

  private static final Logger log = LoggerFactory.getLogger(RentServiceImpl.class);

  @Autowired
  private MetaStoreClient metaStoreClient;

  @Autowired
  private VmsClient vmsClient;

  @Autowired
  private ICacheFactory cacheFactory;

  @Autowired
  private NotificationClient notificationClient;

  @Autowired
  private EmailTemplateService emailTemplateService;

  @Autowired
  private IUserManagementClient userManagementClient;

  @Autowired
  private RentContractDao rentContractDao;

  @Autowired
  private SequenceDao sequenceDao;

  /**
   * Base URL given to CommonUtils.createCompassLink in each notification helper, so every mail
   * links back relative to this value.
   */
  @Value("${compass.url}")
  private String compassLink;

  @Override
  @Transactional
  public VendorContract createExpenseContract(VendorContract vendorContract,
                                              VendorContractDTO vendorContractDTO) {
    // A DTO of any other subtype fails here with a ClassCastException before validation starts.
    RentContractDTO rentContractDTO = (RentContractDTO) vendorContractDTO;
    // Must run before convert: besides throwing on bad input, it sets the reference on the DTO,
    // and convert copies that reference into the entity. The sequence update it may make runs
    // inside this method's transaction.
    validateContractCreationDTO(rentContractDTO);
    // Fills and returns the passed-in VendorContract itself rather than a new object.
    return convert(vendorContract, rentContractDTO);
  }

  @Override
  public RentContractDTO viewExpenseContract(VendorContract vendorContract) {
    // Delegates to the entity-to-DTO overload, which also decides whether the replaced-contract
    // code is exposed.
    return convert(vendorContract);
  }

  /**
   * Throws VendorContractException on the first rule broken and, as a side effect, writes the
   * reference into rentContractDTO. Checks run in order: dates, the one-other-charge limit,
   * commercials, profile, address, amounts, deposits, duplicate vendors, then the replaced
   * contract.
   */
  private void validateContractCreationDTO(RentContractDTO rentContractDTO) {
    CommonUtils.validateContractDates(rentContractDTO.getEffectiveDate(),
        rentContractDTO.getExpiryDate());

    if (CollectionUtils.isNotEmpty(rentContractDTO.getVendorMonthlyRentals())) {
      for (RentMonthlyRentalDTO rentalDTO : rentContractDTO.getVendorMonthlyRentals()) {
        // A rental carrying two other charges is rejected here, before any amount checks. A null
        // or empty list passes.
        if (CollectionUtils.isNotEmpty(rentalDTO.getOtherCharges())
                && rentalDTO.getOtherCharges().size() > 1) {
          throw new VendorContractException("Only one type of other charge is allowed");
        }
      }
    }

    if (rentContractDTO.getRentContractCommercialDTO() == null)
      throw new VendorContractException("Cannot create contract without commercials");
    // BooleanUtils.isTrue treats a null flag as false, so duration and percentage are required
    // only when escalation is explicitly on.
    if (BooleanUtils.isTrue(rentContractDTO.getRentContractCommercialDTO().getEscalationApplicable())
            && (rentContractDTO.getRentContractCommercialDTO().getEscalationDuration() == null
            || rentContractDTO.getRentContractCommercialDTO().getEscalationPercentage() == null)) {
      throw new VendorContractException("Invalid Escalation Details");
    }

    if (rentContractDTO.getRentContractProfileDTO() == null)
      throw new VendorContractException("Cannot create contract without profile");

    if (rentContractDTO.getRentContractProfileDTO().getAddressDTO() == null)
      throw new VendorContractException("Cannot create contract without address");

    // The area rule applies only to office and parking rent. Other expense types may send a null
    // or zero area; for example, area 0 on OFFICE_RENT is rejected.
    if ((ExpenseType.OFFICE_RENT.equals(rentContractDTO.getExpenseType()) ||
      ExpenseType.PARKING_RENT.equals(rentContractDTO.getExpenseType()))
      && (rentContractDTO.getRentContractProfileDTO().getPropertyArea() == null
      || rentContractDTO.getRentContractProfileDTO().getPropertyArea().compareTo(BigDecimal.ZERO) <= 0))
      throw new VendorContractException("Property area should be greater than zero");

    // Checks only that the pincode and first line are present. Whether the pincode exists is
    // checked later, in convert(AddressDTO), against the meta store.
    validateAddress(rentContractDTO.getRentContractProfileDTO().getAddressDTO());

    // isEmpty is true for null as well. That means every later stream over the rentals, and the
    // VMS lookup in convert, gets a non-empty list.
    if (CollectionUtils.isEmpty(rentContractDTO.getVendorMonthlyRentals()))
      throw new VendorContractException("Add at least one vendor monthly rental");

    for (RentMonthlyRentalDTO rentMonthlyRentalDTO : rentContractDTO.getVendorMonthlyRentals()) {
      if (rentMonthlyRentalDTO.getVendorCode() == null)
        throw new VendorContractException("Vendor Code cannot be null");

      if (rentMonthlyRentalDTO.getMonthlyRent() == null)
        throw new VendorContractException("Monthly rent cannot be null");
      // Rent must be above zero, at most Constants.MAX_RENT, and have at most two decimal places
      // as counted by CommonUtils. Zero fails the first test; a value that counts three places
      // fails even when it is in range.
      int decimalPlaces = CommonUtils.getDecimalPlaces(rentMonthlyRentalDTO.getMonthlyRent());
      if (rentMonthlyRentalDTO.getMonthlyRent().compareTo(BigDecimal.ZERO) <= 0 ||
              rentMonthlyRentalDTO.getMonthlyRent().compareTo(new BigDecimal(Constants.MAX_RENT)) > 0
              || decimalPlaces > 2)
        throw new VendorContractException("Monthly rent should be between 0 and" +
              Constants.MAX_RENT + "with 2 decimal places");

      // VendorContractException is thrown inside the lambda with no throws clause, so it is
      // unchecked and leaves forEach and the whole validation.
      if (CollectionUtils.isNotEmpty(rentMonthlyRentalDTO.getOtherCharges()))
        rentMonthlyRentalDTO.getOtherCharges().forEach(otherCharge -> {
          if (StringUtils.isEmpty(otherCharge.getChargeType()))
            throw new VendorContractException("Other charge type cannot be empty");

          if (otherCharge.getChargeAmount() == null)
            throw new VendorContractException("Other charge amount cannot be empty");
          int decimal = CommonUtils.getDecimalPlaces(otherCharge.getChargeAmount());
          // Same bounds as rent, but capped by Constants.MAX_OTHER_CHARGE.
          if (otherCharge.getChargeAmount().compareTo(BigDecimal.ZERO) <= 0 ||
                  otherCharge.getChargeAmount().compareTo(new BigDecimal(Constants.MAX_OTHER_CHARGE)) > 0
                  || decimal > 2)
            throw new VendorContractException("Other charge amount is invalid");
        });
    }

    // Deposits are optional. Each given deposit needs an amount and a vendor code that also
    // appears among the monthly rentals.
    if (CollectionUtils.isNotEmpty(rentContractDTO.getAdditionalPayments())) {
      rentContractDTO.getAdditionalPayments().forEach(rentAdditionalPaymentsDTO -> {
        if (rentAdditionalPaymentsDTO.getSecurityDeposit() == null)
          throw new VendorContractException("Security amount cannot be empty");

        // isBlank runs first so that equals is never called on a null vendor code. Because the
        // rentals were checked non-empty, noneMatch is true only when no rental carries this code.
        if (StringUtils.isBlank(rentAdditionalPaymentsDTO.getVendorCode())
                || rentContractDTO.getVendorMonthlyRentals().stream().noneMatch(rentMonthlyRentalDTO ->
                rentAdditionalPaymentsDTO.getVendorCode().equals(rentMonthlyRentalDTO.getVendorCode())))
          throw new VendorContractException("Security deposit vendor code not present in contract");
        int decimal = CommonUtils.getDecimalPlaces(rentAdditionalPaymentsDTO.getSecurityDeposit());
        // Deposit amount must be above zero, at most Constants.MAX_SECURITY, and have at most two
        // decimal places.
        if (rentAdditionalPaymentsDTO.getSecurityDeposit().compareTo(BigDecimal.ZERO) <= 0 ||
                rentAdditionalPaymentsDTO.getSecurityDeposit().compareTo(new BigDecimal(Constants.MAX_SECURITY)) > 0
                || decimal > 2)
          throw new VendorContractException("Security charge amount is invalid");
      });
    }
    // Null vendor codes were already rejected above, so the set only compares real codes.
    List<String> codes = rentContractDTO.getVendorMonthlyRentals().stream().
            map(RentMonthlyRentalDTO::getVendorCode).collect(Collectors.toList());

    Set<String> codeSet = new HashSet<>(codes);
    // A repeated code makes the set smaller than the list: codes [A, B, A] give set size 2 against
    // list size 3, so the request is rejected.
    if (codeSet.size() != codes.size()) {
      throw new VendorContractException("Duplicate vendor codes are not allowed");
    }
    // A replacement contract takes over the reference of the contract it replaces, so both share
    // one reference; otherwise a new reference is drawn from the sequence.
    if (StringUtils.isNotEmpty(rentContractDTO.getRentContractProfileDTO().getReplaceContractCode())) {
      FilterRequestDTO requestDTO = FilterRequestDTO.builder()
          .contractCodes(Arrays.asList(rentContractDTO.getRentContractProfileDTO().getReplaceContractCode()))
          .expenseTypes(Arrays.asList(rentContractDTO.getExpenseType())).build();
      // Looks up by contract code and the new contract's expense type, first page with size 1.
      List<VendorContractLiteDTO> replacedContract = rentContractDao.getByFilter(requestDTO, 0, 1);
      if (CollectionUtils.isEmpty(replacedContract) || replacedContract.size() > 1) {
        throw new VendorContractException("corrupt replaced contract code.");
      }
      // The old contract qualifies only if its expense type and the OU code of its first OU detail
      // match the new profile, and its status is ACTIVE, APPROVED or EXPIRED. These are the same
      // statuses getOverlappingContractRent lists.
      if (!replacedContract.get(0).getExpenseType().equals(rentContractDTO.getExpenseType()) ||
          !replacedContract.get(0).getOuDetails().get(0).getOuCode().equals(rentContractDTO.getRentContractProfileDTO().getOuCode()) ||
          !Sets.newHashSet(VendorContractStatus.ACTIVE, VendorContractStatus.APPROVED, VendorContractStatus.EXPIRED)
              .contains(replacedContract.get(0).getContractStatus())) {
        throw new VendorContractException("replaced contract is not eligible for overlapping with this new contract.");
      }
      rentContractDTO.setReference(replacedContract.get(0).getReference());
    } else {
      rentContractDTO.setReference(createReferenceCode(rentContractDTO.getExpenseType(),
          rentContractDTO.getRentContractProfileDTO().getOuCode()));
    }
  }


  /**
   * The sequence is kept per expense-type name and OU code, so each pair counts on its own. %03d
   * pads to at least three digits: code X, OU BLR1 and sequence 7 give "X-BLR1-007", while
   * sequence 1234 gives "X-BLR1-1234".
   */
  private String createReferenceCode(ExpenseType expenseType, String ouCode) {
    int nextSeq = sequenceDao.getAndUpdateNextSequence(expenseType.getName(), ouCode);
    return String.format("%s-%s-%03d", expenseType.getCode(), ouCode, nextSeq);
  }

  private void validateAddress(AddressDTO addressDTO){
    // Only presence is checked here; city and state are not read from the DTO at all.
    if(StringUtils.isEmpty(addressDTO.getPincode())
        || StringUtils.isEmpty(addressDTO.getAddressLine1()))
      throw new VendorContractException("Invalid Address");
  }
  // Conversion methods
  private VendorContract convert(VendorContract vendorContract, RentContractDTO rentContractDTO) {
    // Profile and commercial are built before any field of vendorContract is written. An unknown
    // OU location or pincode therefore throws while the entity still holds its earlier values.
    RentContractProfile rentContractProfile = convert(rentContractDTO.getRentContractProfileDTO(), vendorContract);
    RentContractCommercial rentContractCommercial = convert(rentContractDTO.getRentContractCommercialDTO(),
        rentContractDTO.getAdditionalPayments(), vendorContract);
    vendorContract.setEffectiveDate(CommonUtils.convertTimeForContract(rentContractDTO.getEffectiveDate(), true));
    vendorContract.setExpiryDate(CommonUtils.convertTimeForContract(rentContractDTO.getExpiryDate(), false));
    // Must be set before the mapping conversion below, which passes
    // vendorContract.getExpenseType() to the VMS lookup.
    vendorContract.setExpenseType(rentContractDTO.getExpenseType());
    vendorContract.setReference(rentContractDTO.getReference());
    List<VendorContractMapping> vendorContractMappingList = convert(rentContractDTO.getVendorMonthlyRentals(), vendorContract);
    vendorContract.setVendorContractMappingList(vendorContractMappingList);
    vendorContract.setRentContractCommercial(rentContractCommercial);
    vendorContract.setRentContractProfile(rentContractProfile);
    // Every new contract starts in PENDING_OPERATIONS_APPROVAL, whatever status the caller set on
    // the entity.
    vendorContract.setStatus(VendorContractStatus.PENDING_OPERATIONS_APPROVAL);
    return vendorContract;
  }

  private RentContractProfile convert(RentContractProfileDTO rentContractProfileDTO, VendorContract vendorContract) {
    // The cached location, keyed by line of business and OU code, is the source of the stored
    // ouCode and ouType. The DTO's OU code is used only as the lookup key.
    VendorLocationDTO vendorLocationDTO = cacheFactory.getLocation(rentContractProfileDTO.getLineOfBusiness(), rentContractProfileDTO.getOuCode());
    if (vendorLocationDTO == null) {
      throw new VendorContractException("Invalid OU location");
    }
    return RentContractProfile.builder()
        .lineOfBusiness(rentContractProfileDTO.getLineOfBusiness())
        .ouCode(vendorLocationDTO.getOuCode())
        .replacedContractCode(rentContractProfileDTO.getReplaceContractCode())
        .ouType(vendorLocationDTO.getOuType())
        .address(convert(rentContractProfileDTO.getAddressDTO()))
        .propertyArea(rentContractProfileDTO.getPropertyArea())
        .vendorContract(vendorContract)
        .build();
  }

  /**
   * City and state come from the meta store's pincode record (district name and state name), not
   * from the request.
   */
  private Address convert(AddressDTO addressDTO) {
    if(StringUtils.isEmpty(addressDTO.getPincode()))
      throw new VendorContractException("Pincode cannot be null");
    // The remote call is authorised with Constants.BEARER_PREFIX followed by the cached SSO token.
    // A null response body means the pincode is treated as invalid.
    PincodeDTO pincodeDTO =
        metaStoreClient.getPincodeInfo(Constants.BEARER_PREFIX + cacheFactory.getSsoToken(), addressDTO.getPincode()).getResponse();
    if(pincodeDTO == null)
      throw new VendorContractException("Invalid pincode");
   return  Address.builder().addressLine1(addressDTO.getAddressLine1())
        .addressLine2(addressDTO.getAddressLine2())
        .city(pincodeDTO.getDistrictName())
        .state(pincodeDTO.getStateName())
        .pincode(addressDTO.getPincode())
        .build();
  }

  private RentContractCommercial convert(RentContractCommercialDTO rentContractCommercialDTO,
                                         List<RentAdditionalPaymentsDTO> rentAdditionalPaymentsDTOList,
                                         VendorContract vendorContract) {
    // The billing cycle is always MONTHLY. Escalation duration and percentage are stored only when
    // escalation is on; otherwise they are nulled, so values sent with the flag off are dropped.
    RentContractCommercial rentContractCommercial = RentContractCommercial.builder()
        .billingCycle(BillingCycle.MONTHLY)
        .escalationApplicable(BooleanUtils.isTrue(rentContractCommercialDTO.getEscalationApplicable()))
        .propertyPossession(BooleanUtils.isTrue(rentContractCommercialDTO.getPropertyPossession()))
        .escalationDuration(BooleanUtils.isTrue(rentContractCommercialDTO.getEscalationApplicable())
            ? rentContractCommercialDTO.getEscalationDuration() : null)
        .escalationPercentage(BooleanUtils.isTrue(rentContractCommercialDTO.getEscalationApplicable())
            ? rentContractCommercialDTO.getEscalationPercentage() : null)
        .paymentDay(rentContractCommercialDTO.getPaymentDay())
        .vendorContract(vendorContract)
        .build();
    // With no deposits the list is left unset. Each deposit that is built points back to this
    // commercial record.
    if (CollectionUtils.isNotEmpty(rentAdditionalPaymentsDTOList)) {
      rentContractCommercial.setRentAdditionalPaymentsList
          (rentAdditionalPaymentsDTOList.stream()
              .map(rentAdditionalPaymentsDTO -> convert(rentAdditionalPaymentsDTO, rentContractCommercial))
              .collect(Collectors.toList()));
    }
    return rentContractCommercial;
  }

  private List<VendorContractMapping> convert(List<RentMonthlyRentalDTO> rentMonthlyRentalDTOS,
                                              VendorContract vendorContract) {
    List<VendorContractMapping> vendorContractMappingList = new ArrayList<>();
    List<String> vendorCodes = rentMonthlyRentalDTOS.stream()
        .map(RentMonthlyRentalDTO::getVendorCode).collect(Collectors.toList());
    // Makes one VMS call for all vendor codes of the contract rather than one call per rental.
    List<ContractVendorDTO> contractVendorDTOList = vmsClient
        .getVendorDetailsByCode(Constants.BEARER_PREFIX + cacheFactory.getSsoToken(), vendorContract.getExpenseType(), vendorCodes).getResponse();
    // Collectors.toMap throws IllegalStateException if the VMS response holds the same vendor code
    // twice.
    Map<String, ContractVendorDTO> vendorByCode = contractVendorDTOList.stream()
        .collect(Collectors.toMap(ContractVendorDTO::getVendorCode, contractVendorDTO -> contractVendorDTO));
    // Mappings keep the order of the request's rentals. A code that VMS does not return aborts the
    // whole conversion.
    for (RentMonthlyRentalDTO rentMonthlyRentalDTO : rentMonthlyRentalDTOS) {
      if (vendorByCode.get(rentMonthlyRentalDTO.getVendorCode()) == null) {
        throw new VendorContractException("Vendor Code is invalid (Allow services may be disabled)");
      }
      vendorContractMappingList.add(convert(rentMonthlyRentalDTO,
          vendorByCode.get(rentMonthlyRentalDTO.getVendorCode()), vendorContract));
    }
    return vendorContractMappingList;
  }

  private VendorContractMapping convert(RentMonthlyRentalDTO rentMonthlyRentalDTO,
                                        ContractVendorDTO contractVendorDTO,
                                        VendorContract vendorContract) {
    // Vendor code, name and parent code come from the VMS record, so the stored names reflect VMS
    // at creation time. Only the rent amount comes from the request.
    VendorContractMapping vendorContractMapping = VendorContractMapping.builder()
            .parentCode(contractVendorDTO.getParentCode())
            .vendorName(contractVendorDTO.getVendorName())
            .vendorContract(vendorContract)
            .vendorCode(contractVendorDTO.getVendorCode())
            .build();
    RentVendorCommercials rentVendorCommercials =
            RentVendorCommercials.builder()
                    .monthlyRentalAmount(rentMonthlyRentalDTO.getMonthlyRent())
                    .vendorContractMapping(vendorContractMapping)
                    .build();

    // Links are set in both directions: mapping to commercials here, and commercials to mapping in
    // the builder above.
    vendorContractMapping.setRentVendorCommercials(rentVendorCommercials);
    createRentVendorCharge(rentMonthlyRentalDTO, vendorContractMapping);

    return vendorContractMapping;
  }

  private void createRentVendorCharge(RentMonthlyRentalDTO rentMonthlyRentalDTO, VendorContractMapping vendorContractMapping) {
    // With no other charges the charge list on the mapping stays unset instead of empty.
    if(rentMonthlyRentalDTO.getOtherCharges() == null
            || CollectionUtils.isEmpty(rentMonthlyRentalDTO.getOtherCharges()))
      return;
    vendorContractMapping.setRentVendorCharges(new ArrayList<>());
    for (RentChargeDTO rentChargeDTO : rentMonthlyRentalDTO.getOtherCharges()) {
      RentVendorCharge rentVendorCharge = RentVendorCharge.builder()
              .chargeType(rentChargeDTO.getChargeType())
              .chargeAmount(rentChargeDTO.getChargeAmount())
              .vendorContractMapping(vendorContractMapping)
              .build();
      vendorContractMapping.getRentVendorCharges().add(rentVendorCharge);
    }
  }

  /**
   * The request field securityDeposit is stored as depositAmount; convertAdditional maps it back.
   */
  private RentAdditionalPayments convert(RentAdditionalPaymentsDTO rentAdditionalPaymentsDTO,
                                         RentContractCommercial rentContractCommercial) {
    return RentAdditionalPayments.builder()
        .depositType(rentAdditionalPaymentsDTO.getDepositType())
        .depositAmount(rentAdditionalPaymentsDTO.getSecurityDeposit())
        .vendorCode(rentAdditionalPaymentsDTO.getVendorCode())
        .rentContractCommercial(rentContractCommercial)
        .build();
  }

  private RentContractDTO convert(VendorContract vendorContract) {

    RentContractProfileDTO rentContractProfileDTO = convert(vendorContract.getRentContractProfile());
    // The replaced-contract code is shown only while the contract is not yet APPROVED, ACTIVE,
    // EXPIRED or DISCARDED. For example, a PENDING_OPERATIONS_APPROVAL contract shows it, an
    // ACTIVE one does not.
    if (!vendorContract.getStatus().equals(VendorContractStatus.APPROVED) &&
        !vendorContract.getStatus().equals(VendorContractStatus.ACTIVE) &&
        !vendorContract.getStatus().equals(VendorContractStatus.EXPIRED) &&
        !vendorContract.getStatus().equals(VendorContractStatus.DISCARDED)) {
      // The profile overload leaves this field empty, so this is the only place it is filled.
      rentContractProfileDTO.setReplaceContractCode(vendorContract.getRentContractProfile().getReplacedContractCode());
    }
    RentContractCommercialDTO rentContractCommercialDTO =
        convert(vendorContract.getRentContractCommercial());
    List<RentAdditionalPaymentsDTO> rentAdditionalPaymentsDTOS =
        convertAdditional(vendorContract.getRentContractCommercial());
    List<RentMonthlyRentalDTO> rentMonthlyRentalDTOS =
        vendorContract.getVendorContractMappingList()
            .stream().map(this::convert).collect(Collectors.toList());
    RentContractDTO rentContractDTO = new RentContractDTO();
    // Fields shared by all expense types are copied by CommonUtils; only the rent-specific parts
    // are set here.
    CommonUtils.convertBasicContractDetails(vendorContract, rentContractDTO);
    rentContractDTO.setRentContractCommercialDTO(rentContractCommercialDTO);
    rentContractDTO.setRentContractProfileDTO(rentContractProfileDTO);
    rentContractDTO.setVendorMonthlyRentals(rentMonthlyRentalDTOS);
    rentContractDTO.setAdditionalPayments(rentAdditionalPaymentsDTOS);
    return rentContractDTO;

  }

  /**
   * Does not copy replacedContractCode; the caller sets it depending on status.
   */
  private RentContractProfileDTO convert(RentContractProfile rentContractProfile) {
    return RentContractProfileDTO.builder()
        .lineOfBusiness(rentContractProfile.getLineOfBusiness())
        .ouCode(rentContractProfile.getOuCode())
        .ouType(rentContractProfile.getOuType())
        .addressDTO(convert(rentContractProfile.getAddress()))
        .propertyArea(rentContractProfile.getPropertyArea())
        .build();
  }

  private AddressDTO convert(Address address) {
    return AddressDTO.builder()
        .addressLine1(address.getAddressLine1())
        .addressLine2(StringUtils.isNotEmpty(address.getAddressLine2())
            ?address.getAddressLine2():"")
        .city(address.getCity())
        .state(address.getState())
        .stateDisplayName(cacheFactory.getStateDisplayNameFromCode(address.getState()))
        .pincode(address.getPincode())
        .build();
  }

  /**
   * Deposits are not included here; convertAdditional builds them separately from the same
   * commercial record.
   */
  private RentContractCommercialDTO convert(RentContractCommercial rentContractCommercial) {
    return RentContractCommercialDTO.builder()
        .billingCycle(rentContractCommercial.getBillingCycle())
        .escalationApplicable(rentContractCommercial.getEscalationApplicable())
        .escalationDuration(rentContractCommercial.getEscalationDuration())
        .escalationPercentage(rentContractCommercial.getEscalationPercentage())
        .propertyPossession(rentContractCommercial.getPropertyPossession())
        .paymentDay(rentContractCommercial.getPaymentDay())
        .build();
  }

  private List<RentAdditionalPaymentsDTO> convertAdditional(RentContractCommercial rentContractCommercial) {
    return rentContractCommercial.getRentAdditionalPaymentsList().stream()
        .map(rentAdditionalPayments -> RentAdditionalPaymentsDTO.builder()
                .depositType(rentAdditionalPayments.getDepositType())
                .securityDeposit(rentAdditionalPayments.getDepositAmount())
                .vendorCode(rentAdditionalPayments.getVendorCode())
            .build()).collect(Collectors.toList());
  }

  private RentMonthlyRentalDTO convert(VendorContractMapping vendorContractMapping) {
    RentVendorCommercials rentVendorCommercials = vendorContractMapping.getRentVendorCommercials();
    // The stored parent code is what fills parentName in the returned DTO.
    RentMonthlyRentalDTO rentMonthlyRentalDTO = RentMonthlyRentalDTO.builder()
        .monthlyRent(rentVendorCommercials.getMonthlyRentalAmount())
        .parentName(vendorContractMapping.getParentCode())
        .vendorCode(vendorContractMapping.getVendorCode())
        .vendorName(vendorContractMapping.getVendorName())
        .build();
    // Adds other charges in place; otherCharges stays null when the mapping has none.
    convert(vendorContractMapping, rentMonthlyRentalDTO);

    return rentMonthlyRentalDTO;
  }
  private void convert(VendorContractMapping vendorContractMapping, RentMonthlyRentalDTO rentMonthlyRentalDTO) {
    List<RentVendorCharge> rentVendorCharges = vendorContractMapping.getRentVendorCharges();
    if(CollectionUtils.isNotEmpty(rentVendorCharges)) {
      rentMonthlyRentalDTO.setOtherCharges(new ArrayList<>());
      for (RentVendorCharge rentVendorCharge : rentVendorCharges) {
        rentMonthlyRentalDTO.getOtherCharges().add(RentChargeDTO.builder()
                .chargeType(rentVendorCharge.getChargeType())
                .chargeAmount(rentVendorCharge.getChargeAmount())
                .build());
      }
    }
  }

  @Override
  @Transactional
  public void sendChangeStatusMail(VendorContract vendorContract) {
    try {
      List<String> toList = new ArrayList<>();
      SendEmailRequest sendEmailRequest;
      if (VendorContractStatus.ACTIVE.equals(vendorContract.getStatus())) {
        ContractNotificationHelperDTO helperDTO = prepareActivationNotification(vendorContract);
        EmailTemplateDTO emailTemplateDTO = emailTemplateService.getByCode(Constants.CONTRACT_ACTIVATION_EMAIL_TEMPLATE);
        toList.add(helperDTO.getCreatedBy());
        sendEmailRequest = prepareEmailRequest(emailTemplateDTO, helperDTO,
            toList, "", Arrays.asList(helperDTO));
      } else if (VendorContractStatus.APPROVED.equals(vendorContract.getStatus())) {
        return;
      } else {
        ContractNotificationHelperDTO helperDTO = preparePendingApprovalNotification(vendorContract);
        EmailTemplateDTO emailTemplateDTO =
            emailTemplateService.getByCode(Constants.CONTRACT_PENDING_APPROVAL_EMAIL_TEMPLATE);
        List<UserDTO> approvers = userManagementClient.
            getApproverByContractStatus(vendorContract.getStatus(), vendorContract.getExpenseType());
        // Approver emails come from the user-management client, so the recipient list is only as
        // complete as its answer.
        toList.addAll(approvers.stream().map(approver -> approver.getEmail()).collect(Collectors.toList()));
        sendEmailRequest = prepareEmailRequest(emailTemplateDTO, helperDTO,
            toList, helperDTO.getContractStatus().name(), Arrays.asList(helperDTO));
      }
      log.info("sending email for vendor contract notification {}.", sendEmailRequest);
      Response<SendEmailResponse> response = notificationClient.
          sendEmail(Constants.SERVICE_NAME, sendEmailRequest);
      log.info(LogStringConstants.INFO_NOTIFICATION_API_RESPONSE_LOG, sendEmailRequest, response);
    } catch (Exception exception) {
      log.error("error while sending pending approval notification code: {} exception: {}",
          vendorContract.getCode(), ExceptionUtils.getFullStackTrace(exception));
    }

  }

  /**
   * Only vendor codes are added for the pending-approval mail; amounts are not computed.
   */
  private ContractNotificationHelperDTO preparePendingApprovalNotification(VendorContract vendorContract) {
    ContractNotificationHelperDTO helperDTO = CommonUtils.convert(vendorContract);
    helperDTO.setContractStatus(vendorContract.getStatus());

    for (VendorContractMapping mapping : vendorContract.getVendorContractMappingList()) {
      helperDTO.getContractVendorDTOS()
          .add(ContractVendorDTO.builder().vendorCode(mapping.getVendorCode()).build());
    }
    helperDTO.setCompassLink(CommonUtils.createCompassLink(helperDTO, compassLink));
    return helperDTO;
  }

  /**
   * Adds OU code, expense type and totals to the shared helper fields.
   */
  private ContractNotificationHelperDTO prepareActivationNotification(VendorContract vendorContract) {
    ContractNotificationHelperDTO helperDTO = CommonUtils.convert(vendorContract);
    helperDTO.setExpenseType(vendorContract.getExpenseType());
    helperDTO.setOuCode(vendorContract.getRentContractProfile().getOuCode());
    helperDTO.setContractStatus(vendorContract.getStatus());
    BigDecimal rent = BigDecimal.ZERO;
    BigDecimal otherCharge = BigDecimal.ZERO;
    // Sums monthly rent over all vendors and every other charge. For example, rents 10000 and 5000
    // with one charge of 500 give rent 15000 and charge 500.
    for (VendorContractMapping mapping : vendorContract.getVendorContractMappingList()) {
      helperDTO.getContractVendorDTOS()
          .add(ContractVendorDTO.builder().vendorCode(mapping.getVendorCode()).build());
      rent = rent.add(mapping.getRentVendorCommercials().getMonthlyRentalAmount());
      for(RentVendorCharge charge : mapping.getRentVendorCharges()) {
        otherCharge = otherCharge.add(charge.getChargeAmount());
      }
    }
    helperDTO.setRentAmount(rent);
    helperDTO.setChargeAmount(otherCharge);
    helperDTO.setCompassLink(CommonUtils.createCompassLink(helperDTO, compassLink));
    return helperDTO;
  }

  @Override
  @Transactional
  public void sendRejectedMail(VendorContract vendorContract) {

    ContractNotificationHelperDTO helperDTO = rentContractDao.getContractsForRejectionNotification(vendorContract);
    EmailTemplateDTO emailTemplateDTO = emailTemplateService.getByCode(Constants.CONTRACT_REJECTION_EMAIL_TEMPLATE);
    // NOT_FOUND stays as the OU name when the cache has no location for the line of business and
    // OU code.
    helperDTO.setOuName(Constants.NOT_FOUND);

    if (cacheFactory.getLocation(helperDTO.getLineOfBusiness(), helperDTO.getOuCode()) != null) {
      helperDTO.setOuName(cacheFactory.getLocation(helperDTO.getLineOfBusiness(),
          helperDTO.getOuCode()).getOuName());
    }
    helperDTO.setCompassLink(CommonUtils.createCompassLink(helperDTO, compassLink));
    // Sent to the contract creator. The subject suffix is the OU code, Constants.DASH and the
    // expense type name.
    SendEmailRequest sendEmailRequest = prepareEmailRequest(emailTemplateDTO, helperDTO,
        Arrays.asList(vendorContract.getCreatedBy()), helperDTO.getOuCode()+Constants.DASH+
            helperDTO.getExpenseType().name(), Arrays.asList(helperDTO));
    log.info("sending email for vendor contract notification {}.", sendEmailRequest);
    Response<SendEmailResponse> response = notificationClient.
        sendEmail(Constants.SERVICE_NAME, sendEmailRequest);
    log.info(LogStringConstants.INFO_NOTIFICATION_API_RESPONSE_LOG, sendEmailRequest, response);

  }

  @Override
  public void sendExpiryMail(List<VendorContract> vendorContracts) {

  }

  @Override
  public void sendActivationMail(List<VendorContract> vendorContracts) {

  }
  /**
   * The subject is the template subject followed by subjectSuffix. The body is the template body
   * rendered by Velocity, with the template code as its log tag.
   */
  private SendEmailRequest prepareEmailRequest(EmailTemplateDTO emailTemplateDTO, ContractNotificationHelperDTO helperDTO,
                                               List<String> toEmail, String subjectSuffix, List<ContractNotificationHelperDTO> helperDTOs) {
    SendEmailRequest sendEmailRequest = new SendEmailRequest();
    sendEmailRequest.setClientCode(Constants.SERVICE_NAME);
    sendEmailRequest.setTo(toEmail);
    sendEmailRequest.setFrom(emailTemplateDTO.getFromEmail());
    sendEmailRequest.setSubject(emailTemplateDTO.getSubject() + subjectSuffix);
    VelocityContext context = new VelocityContext();
    // Templates refer to these four context keys by name, so renaming a key breaks every stored
    // template that uses it.
    context.put("contract", helperDTO);
    context.put("contracts", helperDTOs);
    context.put("FORMATTER", Constants.VENDOR_CONTRACT_FORMATTER);
    context.put("UTIL", CommonUtils.class);
    StringWriter sw = new StringWriter();
    Velocity.evaluate(context, sw, emailTemplateDTO.getTemplateCode(), emailTemplateDTO.getBody());
    sendEmailRequest.setBody(sw.toString());
    return sendEmailRequest;
  }

  /**
   * Lists ACTIVE, APPROVED and EXPIRED rent contracts for the expense type and OU, each with its
   * vendors, dates and address. These are the same statuses validation accepts for a contract
   * being replaced.
   */
  @Transactional
  public OverlappingResponseDTO getOverlappingContractRent(ExpenseType expenseType,
                                                                String ouCode) {
    try {
      List<VendorContract> vendorContracts = rentContractDao.getRentOverlappingContract(expenseType, ouCode,
              Arrays.asList(VendorContractStatus.ACTIVE, VendorContractStatus.APPROVED, VendorContractStatus.EXPIRED));
      OverlappingResponseDTO responseDTO = new OverlappingResponseDTO();
      responseDTO.setOverlappingContractDTOList(new ArrayList<>());
      for (VendorContract vendorContract : vendorContracts) {
        List<ContractVendorDTO> contractVendorDTOList = vendorContract.getVendorContractMappingList()
                .stream().map(vendorContractMapping -> ContractVendorDTO.builder()
                        .vendorName(vendorContractMapping.getVendorName())
                        .vendorCode((vendorContractMapping.getVendorCode()))
                        .parentCode(vendorContractMapping.getParentCode())
                        .build()).collect(Collectors.toList());
        OverlappingResponseDTO.OverlappingContractDTO dto = OverlappingResponseDTO.OverlappingContractDTO.builder()
                .contractCode(vendorContract.getCode())
                .addressLine(vendorContract.getRentContractProfile().getAddress().toString())
                .effectiveDate(vendorContract.getEffectiveDate())
                .expiryDate(vendorContract.getExpiryDate())
                .contractVendorDTOList(contractVendorDTOList)
                .build();
        responseDTO.getOverlappingContractDTOList().add(dto);
      }
      return responseDTO;
    }catch (Exception exception){
      throw new VendorContractException(String.format("error while fetching overlapping rent contracts %s",
              exception.getMessage()));
    }
  }
}
