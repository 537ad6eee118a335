/*
 * Exposes vendor contract operations over HTTP: creating contracts of several kinds, viewing,
 * filtering, searching, approving, rejecting, editing and downloading attached files. Each handler
 * reads the path, query, header and body values, hands them to the one injected service, and wraps
 * what it returns in a Response. The expense type comes from the "expense" request header and is
 * used both to pick the role check and, for some calls, to steer the service. Create, approve and
 * reject first change the contract and only then send mail using the code the service returned, so
 * no mail is sent if that change throws.
 */
package com.dortavik.compass.vendorcontract.controller;

import com.dortavik.compass.vendorcontract.entity.mysql.VendorContract;
import com.dortavik.compass.vendorcontract.service.VendorContractService;
import com.dortavik.compass.vendorcontract.utils.CommonUtils;
import com.dortavik.compass.vendorcontractapi.dto.DocumentMetaDataDTO;
import com.dortavik.compass.vendorcontractapi.dto.FilterRequestDTO;
import com.dortavik.compass.vendorcontractapi.dto.OverlappingContractRequestDTO;
import com.dortavik.compass.vendorcontractapi.dto.OverlappingResponseDTO;
import com.dortavik.compass.vendorcontractapi.dto.VendorContractDTO;
import com.dortavik.compass.vendorcontractapi.dto.VendorContractLiteDTO;
import com.dortavik.compass.vendorcontractapi.dto.bp.BPContractDTO;
import com.dortavik.compass.vendorcontractapi.dto.fauji.FaujiContractDTO;
import com.dortavik.compass.vendorcontractapi.dto.fauji.FaujiVendorDTO;
import com.dortavik.compass.vendorcontractapi.dto.fuel.DefaultSlabsDTO;
import com.dortavik.compass.vendorcontractapi.dto.fuel.FuelContractDTO;
import com.dortavik.compass.vendorcontractapi.dto.fuel.PumpTypeDTO;
import com.dortavik.compass.vendorcontractapi.dto.manpower.ManpowerContractDTO;
import com.dortavik.compass.vendorcontractapi.dto.rent.RentContractDTO;
import com.dortavik.compass.vendorcontractapi.dto.rent.RentContractProfileDTO;
import com.dortavik.compass.vendorcontractapi.dto.rlhfeeder.RlhFeederContractDTO;
import com.dortavik.compass.vendorcontractapi.dto.rp.RPContractDTO;
import com.dortavik.finance.dto.EntityActionLedgerDTO;
import com.dortavik.finance.response.PaginatedResponse;
import com.dortavik.finance.response.Response;
import com.dortavik.vms.enums.ExpenseType;

import io.swagger.annotations.ApiImplicitParam;

import java.util.List;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Every mapping below is relative to "contract", so for example the rent create handler answers
 * POST contract/rent/create; a leading slash on a sub-path does not change the joined path.
 */
@RestController
@RequestMapping("contract")
public class VendorContractController {

    /**
     * All business logic, role checks and mail sending live behind this service; the controller
     * keeps no state of its own.
     */
    @Autowired
    private VendorContractService vendorContractService;

    /**
     * The Swagger annotation repeated on each handler only documents the Authorization header for
     * API docs and does not itself check it.
     */
    @GetMapping("filter/expenseType")
    @ApiImplicitParam(name = "Authorization", value = "Authorization Key", required = true, dataType = "string", paramType = "header")
    public Response<List<ExpenseType>> getFilterList() {
        // Wraps the service-independent filter list so it matches the response shape of the other
        // endpoints.
        return new Response<>(CommonUtils.getFilters());
    }

    /**
     * Spring Security evaluates the PreAuthorize expression before the body runs, binding
     * #expenseType to the header argument by parameter name; if the bean method returns false the
     * call is denied and nothing is created.
     */
    @RequestMapping(value = "rent/create", method = RequestMethod.POST)
    @ApiImplicitParam(name = "Authorization", value = "Authorization Key", required = true, dataType = "string", paramType = "header")
    @PreAuthorize("@vendorContractServiceImpl.checkRoleForExpenseType( #expenseType , 'MAKER' )")
    Response<String> createRentContract(@RequestBody @Valid RentContractDTO rentContractDTO,
        @RequestHeader("expense") ExpenseType expenseType) {
        // The service returns the generated contract code, which is needed both for the mail and
        // for the reply.
        String contractCode = vendorContractService.createContract(rentContractDTO, expenseType);
        // Runs only after creation succeeds, because the mail is looked up by the new code.
        vendorContractService.sendChangeStatusMail(contractCode);
        return new Response<>(contractCode);
    }

    /**
     * The contract code comes from the query parameter contract-code, not from the path.
     */
    @RequestMapping(value = "rent/profile", method = RequestMethod.GET)
    @ApiImplicitParam(name = "Authorization", value = "Authorization Key", required = true, dataType = "string", paramType = "header")
    public Response<RentContractProfileDTO> getRentProfileByContractCode(
        @RequestParam("contract-code") String contractCode) {
        return new Response<>(vendorContractService.getRentContractProfileByContractCode(contractCode));
    }

    /**
     * Same create-then-mail flow as rent, with the fuel body validated by its bean constraints
     * before the service is called.
     */
    @RequestMapping(value = "fuel/create", method = RequestMethod.POST)
    @ApiImplicitParam(name = "Authorization", value = "Authorization Key", required = true, dataType = "string", paramType = "header")
    @PreAuthorize("@vendorContractServiceImpl.checkRoleForExpenseType( #expenseType , 'MAKER' )")
    public Response<String> createFuelContract(@RequestBody @Valid FuelContractDTO fuelContractDTO,
        @RequestHeader("expense") ExpenseType expenseType) {
        String contractCode = vendorContractService.createContract(fuelContractDTO, expenseType);
        vendorContractService.sendChangeStatusMail(contractCode);
        return new Response<>(contractCode);
    }

    /**
     * The SpEL literal {'FUEL'} is an inline list, so the check always gets a one-element list
     * naming FUEL, whatever header the caller sends.
     */
    @RequestMapping(value = "fuel/pump_types", method = RequestMethod.GET)
    @ApiImplicitParam(name = "Authorization", value = "Authorization Key", required = true, dataType = "string", paramType = "header")
    @PreAuthorize("@vendorContractServiceImpl.checkRoleForExpenseType( {'FUEL'} , 'VIEW' )")
    public Response<List<PumpTypeDTO>> getPumpTypes() {
        return new Response<>(vendorContractService.getPumpTypes());
    }

    /**
     * The pump type is bound from a request parameter rather than from the request body, even
     * though the method is POST.
     */
    @RequestMapping(value = "fuel/default_slabs", method = RequestMethod.POST)
    @ApiImplicitParam(name = "Authorization", value = "Authorization Key", required = true, dataType = "string", paramType = "header")
    @PreAuthorize("@vendorContractServiceImpl.checkRoleForExpenseType( {'FUEL'} , 'VIEW' )")
    public Response<DefaultSlabsDTO> getDefaultSlabs(@RequestParam PumpTypeDTO pumpTypeDTO) {
        // Returns the slab defaults the service derives for the given pump type.
        return new Response<>(vendorContractService.getDefaultSlabs(pumpTypeDTO));
    }

    /**
     * The trailing slash is part of the mapped pattern, for example contract/view/ABC123/.
     */
    @RequestMapping(value = "view/{contractCode}/", method = RequestMethod.GET)
    @ApiImplicitParam(name = "Authorization", value = "Authorization Key", required = true, dataType = "string", paramType = "header")
    @PreAuthorize("@vendorContractServiceImpl.checkRoleForExpenseType( #expenseType , 'VIEW' )")
    public Response<VendorContractDTO> viewContract(@PathVariable(value = "contractCode") String contractCode,
        @RequestHeader("expense") ExpenseType expenseType) {
        // Unlike several other handlers, the expense type is passed on to the service here as well
        // as used in the check.
        return new Response<>(vendorContractService.viewContract(contractCode, expenseType));
    }

    /**
     * The header has no explicit name, so Spring reads a header called expenseType rather than
     * expense; contractCodes accepts repeated parameters or one comma-separated value, which
     * Spring splits into the list.
     */
    @RequestMapping(value = "view/latest", method = RequestMethod.GET)
    @ApiImplicitParam(name = "Authorization", value = "Authorization Key", required = true, dataType = "string", paramType = "header")
    public Response<VendorContractDTO> viewLatestContract(@RequestHeader ExpenseType expenseType,
        @RequestParam List<String> contractCodes) {
        return new Response<>(vendorContractService.viewLatestContract(expenseType, contractCodes));
    }


    /**
     * The whole filter body is handed to the role check, so access depends on what the filter asks
     * for rather than on a header.
     */
    @RequestMapping(value = "filter", method = RequestMethod.POST)
    @ApiImplicitParam(name = "Authorization", value = "Authorization Key", required = true, dataType = "string", paramType = "header")
    @PreAuthorize("@vendorContractServiceImpl.checkAnyRoleForExpenseType( #filterDTO )")
    public PaginatedResponse<VendorContractLiteDTO> filterContract(@RequestBody @Valid FilterRequestDTO filterDTO,
        @RequestParam(name = "page", defaultValue = "1") Integer page,
        @RequestParam(name = "size", defaultValue = "20") Integer size) {
        // Page and size default to 1 and 20 and are forwarded unchanged; the service builds the
        // paginated wrapper, so it is returned without a further Response.
        return vendorContractService.getByFilter(filterDTO, page, size);
    }

    /**
     * The expense header is used only for the role check; the file is fetched by its hash alone.
     */
    @RequestMapping(value = "/download", method = RequestMethod.GET)
    @ApiImplicitParam(name = "Authorization", value = "Authorization Key", required = true, dataType = "string", paramType = "header")
    @PreAuthorize("@vendorContractServiceImpl.checkRoleForExpenseType( #expenseType , 'VIEW' )")
    public Response<byte[]> download(@RequestParam(name = "file-hash") String fileHash,
        @RequestHeader("expense") ExpenseType expenseType) {
        return new Response<>(vendorContractService.downloadFileByFileHash(fileHash));
    }

    @RequestMapping(value = "/overlap", method = RequestMethod.POST)
    @ApiImplicitParam(name = "Authorization", value = "Authorization Key", required = true, dataType = "string", paramType = "header")
    @PreAuthorize("@vendorContractServiceImpl.checkRoleForExpenseType( #expenseType , 'VIEW' )")
    public Response<OverlappingResponseDTO> overlappingContract(
        @RequestBody OverlappingContractRequestDTO overlappingContractRequestDTO,
        @RequestHeader("expense") ExpenseType expenseType) {
        // The service receives both the requested period data and the expense type to decide which
        // existing contracts overlap.
        return new Response<>(
            vendorContractService.getOverlappingContract(overlappingContractRequestDTO, expenseType));
    }

    /**
     * The no-argument role check does not depend on any request value, so any pattern string
     * reaches the service once it passes.
     */
    @RequestMapping(value = "/search", method = RequestMethod.GET)
    @ApiImplicitParam(name = "Authorization", value = "Authorization Key", required = true, dataType = "string", paramType = "header")
    @PreAuthorize("@vendorContractServiceImpl.checkAnyRoleForExpenseType()")
    public Response<List<String>> getContract(@RequestParam(name = "pattern") String pattern) {
        return new Response<>(vendorContractService.getContractFromPattern(pattern));
    }

    /**
     * The expense header only selects the VIEW check; the charge type list itself is fetched
     * without it.
     */
    @RequestMapping(value = "/chargeType", method = RequestMethod.GET)
    @ApiImplicitParam(name = "Authorization", value = "Authorization Key", required = true, dataType = "string", paramType = "header")
    @PreAuthorize("@vendorContractServiceImpl.checkRoleForExpenseType( #expenseType , 'VIEW' )")
    public Response<List<String>> getChargeType(@RequestHeader("expense") ExpenseType expenseType) {
        return new Response<>(vendorContractService.getChargeType());
    }

    /**
     * The document list body is optional, so documentMetaDataDTOS is null when the request has no
     * body and the service must handle that case.
     */
    @RequestMapping(value = "/approve/{contractCode}", method = RequestMethod.POST)
    @ApiImplicitParam(name = "Authorization", value = "Authorization Key", required = true, dataType = "string", paramType = "header")
    @PreAuthorize("@vendorContractServiceImpl.checkRoleForExpenseType( #expenseType , 'EDIT' )")
    public void approve(@PathVariable(value = "contractCode") String contractCode, @RequestBody(
        required = false) List<DocumentMetaDataDTO> documentMetaDataDTOS,
        @RequestHeader("expense") ExpenseType expenseType) {
        // Approval returns the stored contract entity, whose code is then used for the
        // status-change mail.
        VendorContract vendorContract = vendorContractService.approveContract(contractCode, documentMetaDataDTOS);
        vendorContractService.sendChangeStatusMail(vendorContract.getCode());
    }


    /**
     * The whole raw request body is read as the rejection reason, with no JSON parsing into a
     * structure.
     */
    @RequestMapping(value = "/reject/{contractCode}", method = RequestMethod.POST)
    @ApiImplicitParam(name = "Authorization", value = "Authorization Key", required = true, dataType = "string", paramType = "header")
    @PreAuthorize("@vendorContractServiceImpl.checkRoleForExpenseType( #expenseType , 'EDIT' )")
    public void reject(@PathVariable(value = "contractCode") String contractCode, @RequestBody String rejectionReason,
        @RequestHeader("expense") ExpenseType expenseType) {
        // Rejection sends a separate rejected mail rather than the status-change mail used by
        // create and approve.
        VendorContract contract = vendorContractService.rejectContract(contractCode, rejectionReason);
        vendorContractService.sendRejectedMail(contract.getCode());
    }

    /**
     * Edit sends no mail and returns nothing, so success is an empty response with no contract
     * data.
     */
    @RequestMapping(value = "/edit/{contractCode}", method = RequestMethod.PUT)
    @ApiImplicitParam(name = "Authorization", value = "Authorization Key", required = true, dataType = "string", paramType = "header")
    @PreAuthorize("@vendorContractServiceImpl.checkRoleForExpenseType( #expenseType , 'EDIT' )")
    public void edit(@PathVariable(value = "contractCode") String contractCode,
        @RequestHeader("expense") ExpenseType expenseType,
        @RequestBody VendorContractDTO vendorContractDTO) {

        // Path code, request body and expense type all go to the service, which applies the
        // changes to the existing contract.
        vendorContractService.editContract(contractCode, vendorContractDTO, expenseType);
    }

    /**
     * Returns the ledger entries recorded for the contract, read by the contract-code query
     * parameter.
     */
    @RequestMapping(value = "activity-logs", method = RequestMethod.GET)
    @ApiImplicitParam(name = "Authorization", value = "Authorization Key", required = true, dataType = "string", paramType = "header")
    @PreAuthorize("@vendorContractServiceImpl.checkRoleForExpenseType( #expenseType , 'VIEW' )")
    public Response<List<EntityActionLedgerDTO>> getActivityLogs(
        @RequestParam(name = "contract-code") String contractCode,
        @RequestHeader("expense") ExpenseType expenseType) {
        return new Response<>(vendorContractService.getActionLogs(contractCode, expenseType));
    }

    /**
     * Same create-then-mail flow as the other create handlers, using the fauji body.
     */
    @RequestMapping(value = "fauji/create", method = RequestMethod.POST)
    @ApiImplicitParam(name = "Authorization", value = "Authorization Key", required = true, dataType = "string", paramType = "header")
    @PreAuthorize("@vendorContractServiceImpl.checkRoleForExpenseType( #expenseType , 'MAKER' )")
    Response<String> createFaujiContract(@RequestBody @Valid FaujiContractDTO faujiContractDTO,
        @RequestHeader("expense") ExpenseType expenseType) {
        String contractCode = vendorContractService.createContract(faujiContractDTO, expenseType);
        vendorContractService.sendChangeStatusMail(contractCode);
        return new Response<>(contractCode);
    }

    /**
     * Same create-then-mail flow, using the manpower body.
     */
    @RequestMapping(value = "manpower/create", method = RequestMethod.POST)
    @ApiImplicitParam(name = "Authorization", value = "Authorization Key", required = true, dataType = "string", paramType = "header")
    @PreAuthorize("@vendorContractServiceImpl.checkRoleForExpenseType( #expenseType , 'MAKER' )")
    Response<String> createManpowerContract(@RequestBody @Valid ManpowerContractDTO manpowerContractDTO,
        @RequestHeader("expense") ExpenseType expenseType) {
        String contractCode = vendorContractService.createContract(manpowerContractDTO, expenseType);
        vendorContractService.sendChangeStatusMail(contractCode);
        return new Response<>(contractCode);
    }

    /**
     * Mapped to contract/rlh with no create suffix; it still follows the create-then-mail flow.
     */
    @RequestMapping(value = "rlh", method = RequestMethod.POST)
    @ApiImplicitParam(name = "Authorization", value = "Authorization Key", required = true, dataType = "string", paramType = "header")
    @PreAuthorize("@vendorContractServiceImpl.checkRoleForExpenseType( #expenseType , 'MAKER' )")
    Response<String> createRlhFeederContract(@RequestBody @Valid RlhFeederContractDTO rlhFeederContractDTO,
        @RequestHeader("expense") ExpenseType expenseType) {
        String contractCode = vendorContractService.createContract(rlhFeederContractDTO, expenseType);
        vendorContractService.sendChangeStatusMail(contractCode);
        return new Response<>(contractCode);
    }

    /**
     * BP creation returns the code without calling any mail method, unlike rent, fuel, fauji,
     * manpower and rlh creation.
     */
    @RequestMapping(value = "bp/create", method = RequestMethod.POST)
    @ApiImplicitParam(name = "Authorization", value = "Authorization Key", required = true, dataType = "string", paramType = "header")
    @PreAuthorize("@vendorContractServiceImpl.checkRoleForExpenseType( #expenseType , 'MAKER' )")
    Response<String> createBPContract(@RequestBody @Valid BPContractDTO bpContractDTO,
        @RequestHeader("expense") ExpenseType expenseType) {
        String contractCode = vendorContractService.createContract(bpContractDTO, expenseType);
        return new Response<>(contractCode);
    }

    /**
     * RP creation likewise returns the code without sending any mail.
     */
    @RequestMapping(value = "rp/create", method = RequestMethod.POST)
    @ApiImplicitParam(name = "Authorization", value = "Authorization Key", required = true, dataType = "string", paramType = "header")
    @PreAuthorize("@vendorContractServiceImpl.checkRoleForExpenseType( #expenseType , 'MAKER' )")
    Response<String> createRPContract(@RequestBody @Valid RPContractDTO rpContractDTO,
        @RequestHeader("expense") ExpenseType expenseType) {
        String contractCode = vendorContractService.createContract(rpContractDTO, expenseType);
        return new Response<>(contractCode);
    }

    /**
     * The role check names RLH_FEEDER as a fixed string, so no expense header is read; timestamp
     * is optional and arrives as null when omitted.
     */
    @RequestMapping(value = "rlh/{vendor-code}/active", method = RequestMethod.GET)
    @ApiImplicitParam(name = "Authorization", value = "Authorization Key", required = true, dataType = "string", paramType = "header")
    @PreAuthorize("@vendorContractServiceImpl.checkRoleForExpenseType( 'RLH_FEEDER' , 'VIEW' )")
    Response<RlhFeederContractDTO> getRlhActiveContract(@PathVariable(value = "vendor-code") String vendorCode,
        @RequestParam(value = "timestamp", required = false) Long timestamp) {
        // The vendor code and the possibly null timestamp are passed straight to the service,
        // which chooses the active contract.
        return new Response<>(vendorContractService.getActiveRlhContract(vendorCode, timestamp));
    }

    /**
     * Takes no parameters and lists the fauji vendors the service reports as active.
     */
    @RequestMapping(value = "fauji/vendor/active", method = RequestMethod.GET)
    @ApiImplicitParam(name = "Authorization", value = "Authorization Key", required = true, dataType = "string", paramType = "header")
    Response<List<FaujiVendorDTO>> getActiveFaujiVendors() {
        return new Response<>(vendorContractService.getActiveFaujiVendors());
    }
}
