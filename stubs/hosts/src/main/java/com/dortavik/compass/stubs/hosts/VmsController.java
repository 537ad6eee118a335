// Stand-in for the maker's VMS (vendor master) service: vendors, their sites, addresses and expense controls from the data file.
package com.dortavik.compass.stubs.hosts;

import com.dortavik.finance.response.Response;
import com.dortavik.vms.dtos.ContractVendorDTO;
import com.dortavik.vms.dtos.SiteDTO;
import com.dortavik.vms.dtos.SiteExpenseActionDTO;
import com.dortavik.vms.dtos.SiteExpenseDTO;
import com.dortavik.vms.dtos.SiteLiteDTO;
import com.dortavik.vms.dtos.VendorBasicDetailsDTO;
import com.dortavik.vms.dtos.VendorDTO;
import com.dortavik.vms.dtos.VendorSearchDTO;
import com.dortavik.vms.dtos.VendorSiteSearchDTO;
import com.dortavik.vms.dtos.VendorStateAddressDTO;
import com.dortavik.vms.enums.ExpenseType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

@RestController
@RequestMapping("/vms")
public class VmsController {

    private final StubData data;

    public VmsController(StubData data) {
        this.data = data;
    }

    /** The vendor's sites that carry the expense type (only those allowed to serve it when servicesAllowed). */
    @GetMapping("/site/exact")
    public Response<List<VendorSiteSearchDTO>> sitesByExactCode(
            @RequestParam("expenseType") ExpenseType expenseType,
            @RequestParam("vendorCode") String vendorCode,
            @RequestParam(value = "servicesAllowed", defaultValue = "false") boolean servicesAllowed) {
        List<VendorSiteSearchDTO> rows = new ArrayList<>();
        vendor(vendorCode).ifPresent(v -> v.getSites().stream()
                .filter(s -> s.getExpenses().stream().anyMatch(e ->
                        e.getExpenseType() == expenseType && (!servicesAllowed || e.isAllowService())))
                .forEach(s -> {
                    VendorSiteSearchDTO row = new VendorSiteSearchDTO();
                    row.setSiteCode(s.getCode());
                    row.setSiteName(s.getName());
                    row.setVendorCode(v.getCode());
                    row.setVendorName(v.getName());
                    rows.add(row);
                }));
        return new Response<>(rows);
    }

    /** The known codes whose vendor has a site allowed to serve the expense type. */
    @PostMapping("/vendor/details")
    public Response<List<ContractVendorDTO>> vendorDetails(@RequestParam("expenseType") ExpenseType expenseType,
                                                           @RequestBody List<String> vendorCodes) {
        return new Response<>(vendorCodes.stream()
                .map(this::vendor)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .filter(v -> v.getSites().stream().flatMap(s -> s.getExpenses().stream())
                        .anyMatch(e -> e.getExpenseType() == expenseType && e.isAllowService()))
                .map(v -> ContractVendorDTO.builder()
                        .vendorCode(v.getCode()).vendorName(v.getName()).parentCode(v.getParentCode()).build())
                .collect(Collectors.toList()));
    }

    @GetMapping("/vendor/search")
    public Response<List<VendorSearchDTO>> search(@RequestParam("pattern") String pattern) {
        String needle = pattern.trim().toUpperCase();
        return new Response<>(data.getVendors().stream()
                .filter(v -> v.getCode().toUpperCase().contains(needle))
                .map(v -> {
                    VendorSearchDTO dto = new VendorSearchDTO();
                    dto.setVendorCode(v.getCode());
                    dto.setLegalEntityName(v.getLegalEntityName());
                    return dto;
                })
                .collect(Collectors.toList()));
    }

    @GetMapping("/vendor/{vendorCode}")
    public Response<VendorDTO> vendorDetails(@PathVariable("vendorCode") String vendorCode) {
        return new Response<>(vendor(vendorCode).map(v -> {
            VendorBasicDetailsDTO basic = new VendorBasicDetailsDTO();
            basic.setCode(v.getCode());
            basic.setName(v.getName());
            basic.setParentCode(v.getParentCode());
            VendorDTO dto = new VendorDTO();
            dto.setVendorBasicDetails(basic);
            dto.setSites(v.getSites().stream().map(s -> {
                SiteDTO site = new SiteDTO();
                site.setCode(s.getCode());
                site.setName(s.getName());
                site.setSiteExpenseDTOs(s.getExpenses().stream().map(e -> {
                    SiteExpenseActionDTO action = new SiteExpenseActionDTO();
                    action.setAllowService(e.isAllowService());
                    SiteExpenseDTO expense = new SiteExpenseDTO();
                    expense.setExpenseType(e.getExpenseType());
                    expense.setSiteExpenseActionDTO(action);
                    return expense;
                }).collect(Collectors.toList()));
                return site;
            }).collect(Collectors.toList()));
            return dto;
        }).orElse(null));
    }

    /** vendorSiteCode is "<vendorCode>:<siteCode>"; the site must carry the expense type. */
    @GetMapping("/site/address")
    public Response<VendorStateAddressDTO> siteAddress(@RequestParam("expenseType") ExpenseType expenseType,
                                                       @RequestParam("vendorSiteCode") String vendorSiteCode) {
        String[] parts = vendorSiteCode.split(":", 2);
        if (parts.length != 2) {
            return new Response<>(null);
        }
        return new Response<>(vendor(parts[0]).flatMap(v -> v.getSites().stream()
                        .filter(s -> s.getCode().equalsIgnoreCase(parts[1].trim()))
                        .filter(s -> s.getExpenses().stream().anyMatch(e -> e.getExpenseType() == expenseType))
                        .findFirst())
                .map(s -> {
                    VendorStateAddressDTO dto = new VendorStateAddressDTO();
                    dto.setBillingAddressDTO(s.getBillingAddress());
                    return dto;
                }).orElse(null));
    }

    /** One row per (site, expense type) of the given site codes. */
    @PostMapping("/site/control")
    public Response<List<SiteLiteDTO>> siteControl(@RequestBody List<String> siteCodes) {
        List<SiteLiteDTO> rows = new ArrayList<>();
        data.getVendors().stream().flatMap(v -> v.getSites().stream())
                .filter(s -> siteCodes.stream().anyMatch(c -> c != null && c.trim().equalsIgnoreCase(s.getCode())))
                .forEach(s -> s.getExpenses().forEach(e -> {
                    SiteLiteDTO row = new SiteLiteDTO();
                    row.setCode(s.getCode());
                    row.setExpenseType(e.getExpenseType());
                    row.setAllowService(e.isAllowService());
                    rows.add(row);
                }));
        return new Response<>(rows);
    }

    private Optional<StubData.Vendor> vendor(String code) {
        return data.getVendors().stream()
                .filter(v -> code != null && v.getCode().equalsIgnoreCase(code.trim()))
                .findFirst();
    }
}
