package com.dortavik.compass.vendorcontract.service;

import com.dortavik.compass.vendorcontract.entity.mysql.VendorContract;
import com.dortavik.compass.vendorcontractapi.dto.VendorContractDTO;
import java.util.List;

/**
 * What each expense type adds to a contract: its own profile and commercials, its view and its
 * mails. Callers pick an implementation by qualifier.
 */
public interface ExpenseService {
  VendorContract createExpenseContract(VendorContract vendorContract,
      VendorContractDTO vendorContractDTO);

  VendorContractDTO viewExpenseContract(VendorContract vendorContract);

  void sendChangeStatusMail(VendorContract vendorContract);

  void sendRejectedMail(VendorContract vendorContract);

  void sendExpiryMail(List<VendorContract> vendorContracts);

  void sendActivationMail(List<VendorContract> vendorContracts);
}
