package com.dortavik.compass.vendorcontract.controller;

import com.dortavik.compass.vendorcontract.service.DocumentService;
import com.dortavik.compass.vendorcontractapi.dto.DocumentMetaDataDTO;
import com.dortavik.finance.response.Response;
import com.dortavik.vms.enums.ExpenseType;

import io.swagger.annotations.ApiImplicitParam;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * The Authorization header annotations on each endpoint only document the header in Swagger. They
 * do not check it.
 */
@RestController
@RequestMapping("/documents")
public class DocumentController {

  @Autowired
  private DocumentService documentService;

  /**
   * the method to upload the list of docs
   * @param documentList the list of multipart files
   * @return Response for the List of uploaded documents meta data
   */
  @RequestMapping(value = "/upload", method = RequestMethod.POST)
  @ApiImplicitParam(name = "Authorization", value = "Authorization Key",
      required = true, dataType = "string", paramType = "header")
  public Response<List<DocumentMetaDataDTO>> upload(
      @RequestParam(value = "document-list") MultipartFile[] documentList) {

    // All files arrive in the single multipart part "document-list" and are handed to the service
    // in one call.
    return new Response<>(documentService.uploadDocument(documentList));
  }

  /**
   * the method to upload the list of std template
   * @param documentList the list of multipart files
   * @param expenseType the expense type the templates belong to
   * @return Response for the List of uploaded documents meta data
   */
  @RequestMapping(value = "/upload/standard", method = RequestMethod.POST)
  @ApiImplicitParam(name = "Authorization", value = "Authorization Key",
      required = true, dataType = "string", paramType = "header")
  public Response<List<DocumentMetaDataDTO>> uploadStandard(
      @RequestParam(value = "document-list") MultipartFile[] documentList,
      @RequestParam(value = "expense-type") ExpenseType expenseType) {

    // expense-type is bound to the ExpenseType enum by name. An unknown value fails conversion and
    // is rejected before the service is called.
    return new Response<>(documentService.uploadStandardDocument(documentList, expenseType));
  }

  /**
   * the method to delete the uploaded doc
   * @param fileHash the hash identifying the stored file
   * @return Response for if the deletion was processed successful or not
   */
  @RequestMapping(value = "/delete", method = RequestMethod.DELETE)
  @ApiImplicitParam(name = "Authorization", value = "Authorization Key",
      required = true, dataType = "string", paramType = "header")
  public Response<Boolean> delete(
      @RequestParam(name = "file-hash", required = true) String fileHash) {

    // file-hash is required, so a request without it is rejected before this method runs.
    return new Response<>(documentService.deleteDocument(fileHash));
  }

  /**
   * gets standard templates for the expense type
   * @param expenseType expenseType
   * @return Response for the list of standard template meta data
   */
  @RequestMapping(value = "/standard/template", method = RequestMethod.GET)
  @ApiImplicitParam(name = "Authorization", value = "Authorization Key",
      required = true, dataType = "string", paramType = "header")
  public Response<List<DocumentMetaDataDTO>> getStandardTemplate(@RequestParam(value = "expense-type") ExpenseType expenseType) {
    // Like the other endpoints, an unknown expense-type is rejected during enum conversion.
    return new Response<>(documentService.getStandardTemplateByExpenseType(expenseType));
  }
}
