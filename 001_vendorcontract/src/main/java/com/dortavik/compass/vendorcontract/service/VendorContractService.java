/*
 * Contract operations for every expense type, with the expense type passed in to pick the contract
 * kind. Some methods work on contract codes and DTOs, as the HTTP layer does. Others take the
 * VendorContract entity itself and serve the status changes, notifications, mails and events that
 * follow a create, approve or reject. The role checks return a Boolean, so callers decide what a
 * refusal does.
 */
package com.dortavik.compass.vendorcontract.service;

import com.dortavik.compass.vendorcontract.dto.ContractNotificationHelperDTO;
import com.dortavik.compass.vendorcontract.entity.mysql.VendorContract;
import com.dortavik.compass.vendorcontractapi.dto.DocumentMetaDataDTO;
import com.dortavik.compass.vendorcontractapi.dto.FilterRequestDTO;
import com.dortavik.compass.vendorcontractapi.dto.OverlappingContractRequestDTO;
import com.dortavik.compass.vendorcontractapi.dto.OverlappingResponseDTO;
import com.dortavik.compass.vendorcontractapi.dto.VendorContractDTO;
import com.dortavik.compass.vendorcontractapi.dto.VendorContractLiteDTO;
import com.dortavik.compass.vendorcontractapi.dto.fauji.FaujiVendorDTO;
import com.dortavik.compass.vendorcontractapi.dto.fuel.DefaultSlabsDTO;
import com.dortavik.compass.vendorcontractapi.dto.fuel.PumpTypeDTO;
import com.dortavik.compass.vendorcontractapi.dto.rent.RentContractProfileDTO;
import com.dortavik.compass.vendorcontractapi.dto.rlhfeeder.RlhFeederContractDTO;
import com.dortavik.compass.vendorcontractapi.dto.zoom.VendorActiveDTO;
import com.dortavik.compass.vendorcontractapi.dto.zoom.VendorActiveUserDTO;
import com.dortavik.compass.vendorcontractapi.enums.VendorContractStatus;
import com.dortavik.finance.dto.EntityActionLedgerDTO;
import com.dortavik.finance.response.PaginatedResponse;
import com.dortavik.vms.enums.ExpenseType;
import java.util.List;
import java.util.Map;

/**
 * Contracts of every expense type: create, view, filter, approve, reject, edit, events and mails.
 */
public interface VendorContractService {
  byte[] downloadFileByFileHash(String fileHash);

  /**
   * Page and size select the slice of filtered contracts; the result carries the paging alongside
   * the lite DTOs.
   */
  PaginatedResponse<VendorContractLiteDTO> getByFilter(FilterRequestDTO filterRequestDTO,
      Integer page, Integer size);

  OverlappingResponseDTO getOverlappingContract(
      OverlappingContractRequestDTO overlappingContractRequestDTO, ExpenseType expenseType);

  /**
   * The expense type given here, not only the one inside the DTO, selects which kind of contract
   * is created.
   */
  String createContract(VendorContractDTO vendorContractDTO, ExpenseType expenseType);

  VendorContractDTO viewContract(String contractCode, ExpenseType expenseType);

  VendorContractDTO viewLatestContract(ExpenseType expenseType, List<String> contractCodes);

  List<String> getContractFromPattern(String pattern);

  List<String> getChargeType();

  /**
   * Moves the given entity to the target status; rejectionReason accompanies a move to a rejected
   * state.
   */
  void changeStatus(VendorContract vendorContract, VendorContractStatus toStatus,
      String rejectionReason);

  Map<Long, List<ContractNotificationHelperDTO>> getContractForNotification(Boolean isExpiry);

  /**
   * The documents passed here are those attached at this approval step; the approved entity is
   * returned to the caller.
   */
  VendorContract approveContract(String contractCode,
      List<DocumentMetaDataDTO> documentMetaDataDTOS);

  VendorContract rejectContract(String contractCode, String rejectionReason);

  ContractNotificationHelperDTO prepareActivationNotification(VendorContract vendorContract);

  void editContract(String contractCode, VendorContractDTO vendorContractDTO,
      ExpenseType expenseType);

  /**
   * Builds the DTO form of an entity for publishing as an event.
   */
  VendorContractDTO convertForEvent(VendorContract vendorContract);

  List<EntityActionLedgerDTO> getActionLogs(String vendorCode, ExpenseType expenseType);

  Boolean checkRoleForExpenseType(ExpenseType expenseType, String actionString);

  Boolean checkAnyRoleForExpenseType(FilterRequestDTO filterRequestDTO);

  Boolean checkAnyRoleForExpenseType();

  RentContractProfileDTO getRentContractProfileByContractCode(String contractCode);

  /**
   * Returns the contracts whose status this run changed, so callers can mail or publish for them.
   */
  List<VendorContract> activateAndExpireContracts();

  List<PumpTypeDTO> getPumpTypes();

  DefaultSlabsDTO getDefaultSlabs(PumpTypeDTO pumpTypeDTO);

  void sendRejectedMail(String code);

  void sendChangeStatusMail(String contractCode);

  void sendExpiryMail(ExpenseType expenseType);

  void sendActivationMail(Map<ExpenseType, List<VendorContract>> map);

  /**
   * from and to are Long bounds of the time window for expired contracts sent onward.
   */
  void sendExpiredContractToPrime(ExpenseType expenseType, Long from, Long to);

  /**
   * The timestamp selects the RLH feeder contract active for the vendor at that moment.
   */
  RlhFeederContractDTO getActiveRlhContract(String vendorCode, Long timestamp);

  void sendContractEvent(VendorContract vendorContract);

  void reTriggerContractUpdateToExpenseBilling(String vendorContractCode);

  List<VendorActiveDTO> checkActiveVendor(List<VendorActiveDTO> vendorActiveDTOS);

  List<VendorActiveUserDTO> checkActiveVendorUser(List<String> vendorCodes);

  List<FaujiVendorDTO> getActiveFaujiVendors();
}
