/*
 * Exposes developer-only HTTP endpoints that rerun vendor-contract side effects on demand:
 * publishing a contract event, retriggering the expense-billing update, and running the contract
 * status change. Every endpoint requires the ROLE_COMPASS_DEV_ACTION authority and documents an
 * Authorization header for Swagger. Each one delegates to the service, repository or scheduler
 * injected through the generated constructor and returns an empty body.
 */
package com.dortavik.compass.vendorcontract.controller.unauth;

import com.dortavik.compass.vendorcontract.entity.mysql.VendorContract;
import com.dortavik.compass.vendorcontract.repository.mysql.VendorContractRepository;
import com.dortavik.compass.vendorcontract.schedule.VendorContractScheduler;
import com.dortavik.compass.vendorcontract.service.VendorContractService;
import com.dortavik.vms.enums.ExpenseType;

import io.swagger.annotations.ApiImplicitParam;

import lombok.AllArgsConstructor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/trigger")
@AllArgsConstructor(onConstructor = @__(@Autowired))
public class TriggerController {

  private final VendorContractService vendorContractService;
  private final VendorContractRepository vendorContractRepository;
  private final VendorContractScheduler vendorContractScheduler;

  @GetMapping("/contract/external-service/event")
  @ApiImplicitParam(name = "Authorization",
      value = "Authorization Key",
      required = true,
      dataType = "string",
      paramType = "header")
  @PreAuthorize("hasAuthority('ROLE_COMPASS_DEV_ACTION')")
  public void postContract(@RequestParam(name = "contractCode") String contractCode) {
    // Only an active contract with this code is considered, so an unknown or inactive code yields
    // null and the request ends without sending anything.
    VendorContract vendorContract =
        vendorContractRepository.findByCodeAndIsActiveIsTrue(contractCode);

    // Events go out only for BP, RP, FUEL and RLH_FEEDER contracts. A contract of any other
    // expense type is skipped silently, and the caller still gets a normal response because the
    // method returns void.
    if (vendorContract != null && (ExpenseType.BP.equals(vendorContract.getExpenseType())
        || ExpenseType.RP.equals(vendorContract.getExpenseType())
        || ExpenseType.FUEL.equals(vendorContract.getExpenseType())
        || ExpenseType.RLH_FEEDER.equals(vendorContract.getExpenseType()))) {
      vendorContractService.sendContractEvent(vendorContract);
    }

  }

  @PostMapping("/contract/event")
  @ApiImplicitParam(name = "Authorization",
      value = "Authorization Key",
      required = true,
      dataType = "string",
      paramType = "header")
  @PreAuthorize("hasAuthority('ROLE_COMPASS_DEV_ACTION')")
  public void postContractReTrigger(@RequestParam(name = "contractCode") String contractCode) {
    // Unlike postContract, this method does no lookup or expense-type check and hands the code to
    // the service as given.
    vendorContractService.reTriggerContractUpdateToExpenseBilling(contractCode);
  }

  @PostMapping("/activate-expire-contract")
  @ApiImplicitParam(name = "Authorization",
      value = "Authorization Key",
      required = true,
      dataType = "string",
      paramType = "header")
  @PreAuthorize("hasAuthority('ROLE_COMPASS_DEV_ACTION')")
  public void activateAndExpireContracts() {
    vendorContractScheduler.changeContractStatus();
  }

}
