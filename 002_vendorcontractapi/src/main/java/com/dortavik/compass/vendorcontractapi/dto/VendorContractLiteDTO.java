/*
 * Condensed view of a contract, mostly built through the hand-written constructors below. Each
 * constructor maps a different flat argument list into two nested lists: OU details and vendor
 * entries. Every hand-written constructor creates both lists, so callers get an empty list rather
 * than null when no OU or vendor applies. The Lombok no-arg constructor and builder do not do
 * this, so lists can stay null on those paths.
 */
package com.dortavik.compass.vendorcontractapi.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.dortavik.compass.vendorcontractapi.enums.LineOfBusiness;
import com.dortavik.compass.vendorcontractapi.enums.VendorContractStatus;
import com.dortavik.vms.dtos.ContractVendorDTO;
import com.dortavik.vms.enums.ExpenseType;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.StringUtils;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class VendorContractLiteDTO {
	/**
	 * Jackson neither writes this id to JSON nor reads it from JSON, so it is available only to
	 * code in this process.
	 */
	@JsonIgnore
	private Long contractId;

	private String contractCode;

	private ExpenseType expenseType;

	private VendorContractStatus contractStatus;

	private Long effectiveDate;

	private Long expiryDate;

	private String reference;

	private List<OUDetailsDTO> ouDetails;

	private List<ContractVendorDTO> contractVendorDTOS;

	private String siteCode;

	/**
	 * Fullest mapping: vendor and OU entries are added only when their codes are present. A row
	 * with neither yields two empty lists. siteCode stays unset.
	 */
	public VendorContractLiteDTO(Long contractId, String contractCode, ExpenseType expenseType,
								 VendorContractStatus status, Long effectiveDate, Long expiryDate,
								 String vendorCode, String vendorName, String parentCode, String reference,
								 String ouCode, String ouType, LineOfBusiness lineOfBusiness) {

		this.contractId = contractId;
		this.contractCode = contractCode;
		this.expenseType = expenseType;
		this.contractStatus = status;
		this.effectiveDate = effectiveDate;
		this.expiryDate = expiryDate;
		this.reference = reference;
		this.contractVendorDTOS = new ArrayList<>();
		// Spring's StringUtils.isEmpty is true for null and for "". In either case the vendor
		// entry is skipped, and vendorName and parentCode are dropped with it.
		if(!StringUtils.isEmpty(vendorCode))
			this.contractVendorDTOS.add(ContractVendorDTO.builder()
					.vendorCode(vendorCode)
					.vendorName(vendorName)
					.parentCode(parentCode)
					.build());

		this.ouDetails = new ArrayList<>();
		// The same rule applies to the OU entry: a null or empty ouCode discards ouType and
		// lineOfBusiness.
		if(!StringUtils.isEmpty(ouCode))
			this.ouDetails.add(OUDetailsDTO.builder().ouCode(ouCode).ouType(ouType).lineOfBusiness(lineOfBusiness).build());
	}


	/**
	 * Unlike the first constructor, this one always adds exactly one OU entry and one vendor
	 * entry, even when ou or vendorCode is null. It leaves reference unset and fills siteCode.
	 */
	public VendorContractLiteDTO(Long contractId, String contractCode, ExpenseType expenseType,
								 VendorContractStatus status, Long effectiveDate, Long expiryDate,
								 String ou,String type,  String vendorCode,String siteCode) {

		this.contractId = contractId;
		this.contractCode = contractCode;
		this.expenseType = expenseType;
		this.contractStatus = status;
		this.effectiveDate = effectiveDate;
		this.expiryDate = expiryDate;
		this.ouDetails=new ArrayList<>();
		this.ouDetails.add(OUDetailsDTO.builder().ouCode(ou).ouType(type).build());
		this.contractVendorDTOS=new ArrayList<>();
		this.contractVendorDTOS.add(ContractVendorDTO.builder().vendorCode(vendorCode).build());
		this.siteCode = siteCode;
	}

	/**
	 * Vendor-only variant: reference receives vendorCode, exactly one vendor entry is always
	 * added, and the OU list ends up empty.
	 */
	public VendorContractLiteDTO(Long contractId, String contractCode, ExpenseType expenseType,
								 VendorContractStatus status, Long effectiveDate, Long expiryDate,
								 String vendorCode, String vendorName, String parentCode) {

		this.contractId = contractId;
		this.contractCode = contractCode;
		this.expenseType = expenseType;
		this.contractStatus = status;
		this.effectiveDate = effectiveDate;
		this.expiryDate = expiryDate;
		this.ouDetails = new ArrayList<>();
		this.reference = vendorCode;
		this.contractVendorDTOS = new ArrayList<>();
		this.contractVendorDTOS.add(ContractVendorDTO.builder()
				.vendorCode(vendorCode)
				.vendorName(vendorName)
				.parentCode(parentCode)
				.build());

		this.ouDetails = new ArrayList<>();
	}

	/**
	 * Has the same number of parameters as the vendor-only constructor. Only the eighth
	 * parameter's type tells them apart (LineOfBusiness here, String there), so a bare null in
	 * that position needs a cast to compile. The OU entry has no ouType, and the vendor list stays
	 * empty.
	 */
	public VendorContractLiteDTO(Long contractId, String contractCode, ExpenseType expenseType,
								 VendorContractStatus status, Long effectiveDate, Long expiryDate,
								 String ouCode, LineOfBusiness lineOfBusiness,
								 String reference) {

		this.contractId = contractId;
		this.contractCode = contractCode;
		this.expenseType = expenseType;
		this.contractStatus = status;
		this.effectiveDate = effectiveDate;
		this.expiryDate = expiryDate;
		this.reference = reference;

		this.ouDetails = new ArrayList<>();
		this.ouDetails.add(OUDetailsDTO.builder()
				.ouCode(ouCode)
				.lineOfBusiness(lineOfBusiness)
				.build());

		this.contractVendorDTOS = new ArrayList<>();

	}

	/**
	 * The vendor entry holds only the code; the OU list is empty and siteCode is unset.
	 */
	public VendorContractLiteDTO(Long contractId, String contractCode, ExpenseType expenseType,
								 VendorContractStatus status, Long effectiveDate,
								 Long expiryDate, String pumpType, String vendorCode) {

		this.contractId = contractId;
		this.contractCode = contractCode;
		this.expenseType = expenseType;
		this.contractStatus = status;
		this.effectiveDate = effectiveDate;
		this.expiryDate = expiryDate;
		this.contractVendorDTOS = new ArrayList<>();
		this.contractVendorDTOS.add(ContractVendorDTO.builder().vendorCode(vendorCode).build());

		this.ouDetails = new ArrayList<>();
		// the pump type is carried in the reference field
		this.reference = pumpType;
	}
}
