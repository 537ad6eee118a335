package com.dortavik.compass.vendorcontract.client;

import com.dortavik.finance.response.Response;
import com.dortavik.vms.dtos.ContractVendorDTO;
import com.dortavik.vms.dtos.SiteLiteDTO;
import com.dortavik.vms.dtos.VendorDTO;
import com.dortavik.vms.dtos.VendorSearchDTO;
import com.dortavik.vms.dtos.VendorSiteSearchDTO;
import com.dortavik.vms.dtos.VendorStateAddressDTO;
import com.dortavik.vms.enums.ExpenseType;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Vendor management service: vendors, their sites and site controls. The first argument is the
 * Authorization header value ("Bearer <token>").
 */
@FeignClient(name = "vms", url = "${vms.url}")
public interface VmsClient {

  /**
   * Sites of the vendor with exactly this code, for the expense type; servicesAllowed keeps only
   * sites whose services are allowed.
   */
  @GetMapping("/vms/site/exact")
  Response<List<VendorSiteSearchDTO>> getSiteDetailsByExactCode(
      @RequestHeader("Authorization") String auth,
      @RequestParam("expenseType") ExpenseType expenseType,
      @RequestParam("vendorCode") String vendorCode,
      @RequestParam("servicesAllowed") boolean servicesAllowed);

  /**
   * Vendors with these codes; an unknown vendor, or one with services disabled, is left out.
   */
  @PostMapping("/vms/vendor/details")
  Response<List<ContractVendorDTO>> getVendorDetailsByCode(
      @RequestHeader("Authorization") String auth,
      @RequestParam("expenseType") ExpenseType expenseType,
      @RequestBody List<String> vendorCodes);

  @GetMapping("/vms/vendor/{vendorCode}")
  Response<VendorDTO> getVendorDetails(@RequestHeader("Authorization") String auth,
      @PathVariable("vendorCode") String vendorCode);

  @GetMapping("/vms/vendor/search")
  Response<List<VendorSearchDTO>> searchVendorCode(@RequestHeader("Authorization") String auth,
      @RequestParam("pattern") String pattern);

  /**
   * Addresses of a site, named "vendorCode:siteCode".
   */
  @GetMapping("/vms/site/address")
  Response<VendorStateAddressDTO> getSiteAddress(@RequestHeader("Authorization") String auth,
      @RequestParam("expenseType") ExpenseType expenseType,
      @RequestParam("vendorSiteCode") String vendorSiteCode);

  @PostMapping("/vms/site/control")
  Response<List<SiteLiteDTO>> getSiteControl(@RequestHeader("Authorization") String auth,
      @RequestBody List<String> siteCodes);
}
