/*
 * Carries the full state of one vendor contract: its code, reference, expense type, validity
 * window as two Long values, status, the four document stages as metadata, any overlapping
 * contract found, and remarks. Lombok generates the accessors, a no-arg constructor, an all-args
 * constructor and a builder.
 */
package com.dortavik.compass.vendorcontractapi.dto;

import com.dortavik.compass.vendorcontractapi.annotations.BillingComponent;
import com.dortavik.compass.vendorcontractapi.enums.VendorContractStatus;
import com.dortavik.vms.enums.ExpenseType;

import java.util.List;

import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class VendorContractDTO {
	/**
	 * Lombok puts BillingComponent on the generated getCode method, not on the field, so code that
	 * reads this annotation has to look at methods.
	 */
	@Getter(onMethod_ = {@BillingComponent(name = "Contract Code")})
	private String code;

	private String reference;

	private ExpenseType expenseType;

	/**
	 * NotNull only takes effect when the object goes through Bean Validation; the builder and the
	 * setters still accept null here and on expiryDate.
	 */
	@NotNull
	private Long effectiveDate;

	@NotNull
	private Long expiryDate;

	private VendorContractStatus status;

	private DocumentMetaDataDTO selectedDocument;

	private DocumentMetaDataDTO draftDocument;

	private DocumentMetaDataDTO dortavikSignedDocument;

	private DocumentMetaDataDTO finalDocument;

	private OverlappingResponseDTO overlappingContract;

	private List<RemarkDTO> remarks;
}
