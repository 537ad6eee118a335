package com.dortavik.compass.vendorcontract.client;

import com.dortavik.compass.vendorcontractapi.enums.VendorContractStatus;
import com.dortavik.vms.dtos.UserDTO;
import com.dortavik.vms.enums.ExpenseType;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * User management: who approves a contract of this expense type in this status, as a bare list.
 */
@FeignClient(name = "usermanagement", url = "${user.management.url}")
public interface IUserManagementClient {

  @GetMapping("/users/approvers")
  List<UserDTO> getApproverByContractStatus(
      @RequestParam("contractStatus") VendorContractStatus contractStatus,
      @RequestParam("expenseType") ExpenseType expenseType);
}
