/*
 * Serves two vendor-activity checks under the unauth path, each forwarding its input to
 * VendorContractService and wrapping the result in a response envelope. No method-level
 * @PreAuthorize is declared on these endpoints.
 */
package com.dortavik.compass.vendorcontract.controller.unauth;

import com.dortavik.compass.vendorcontract.service.VendorContractService;
import com.dortavik.compass.vendorcontract.utils.Constants;
import com.dortavik.compass.vendorcontractapi.dto.zoom.VendorActiveDTO;
import com.dortavik.compass.vendorcontractapi.dto.zoom.VendorActiveUserDTO;
import com.dortavik.compass.vendorcontractapi.dto.zoom.ZoomResponse;
import com.dortavik.finance.response.Response;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("unauth")
public class UnAuthController {

  @Autowired private VendorContractService vendorContractService;

  @PostMapping("check/active")
  public Response<List<VendorActiveDTO>> getFilterList(
      @RequestBody List<VendorActiveDTO> vendorActiveDTOS) {
    // Takes the vendor entries from the JSON body and returns whatever list the service produces
    // for them, wrapped in a Response.
    return new Response<>(vendorContractService.checkActiveVendor(vendorActiveDTOS));
  }

  @GetMapping("check/user")
  public ZoomResponse<List<VendorActiveUserDTO>> getVendorActive(
      @RequestParam List<String> vendorCodes) {
    // vendorCodes binds from repeated query parameters or a comma-separated value. The
    // ZoomResponse carries the success constant as its status and null as its third argument.
    return new ZoomResponse<>(
        vendorContractService.checkActiveVendorUser(vendorCodes), Constants.RESPONSE_SUCCESS, null);
  }
}
