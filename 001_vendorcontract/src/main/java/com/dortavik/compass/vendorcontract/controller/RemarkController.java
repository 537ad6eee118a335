package com.dortavik.compass.vendorcontract.controller;

import com.dortavik.compass.vendorcontract.service.RemarkService;
import com.dortavik.compass.vendorcontractapi.dto.RemarkDTO;
import com.dortavik.finance.enums.ResponseStatus;
import com.dortavik.finance.response.Response;
import com.dortavik.vms.exceptions.VMSException;

import io.swagger.annotations.ApiImplicitParam;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/remarks")
public class RemarkController {
  private static final String AUTHORIZATION_KEY = "Authorization";

  @Autowired
  private RemarkService remarkService;

  /**
   * creates a remark
   * @param remarkDTO the remark to create
   * @return the created remarkDTO
   */
  @RequestMapping(value = "/create", method = RequestMethod.POST)
  @ApiImplicitParam(name = AUTHORIZATION_KEY, value = "Authorization Key",
      required = true, dataType = "string", paramType = "header")
  public Response<RemarkDTO> create(@ModelAttribute RemarkDTO remarkDTO) {
    // @ModelAttribute binds the DTO from form or query parameters, not from a JSON request body.
    return new Response<>(remarkService.create(remarkDTO));
  }

  /**
   * download the file for the given fileHash from S3
   * @param fileHash the hash identifying the stored file
   * @return the document
   */
  @RequestMapping(value = "/download", method = RequestMethod.GET)
  @ApiImplicitParam(name = AUTHORIZATION_KEY, value = "Authorization Key",
      required = true, dataType = "string", paramType = "header")
  public Response<byte[]> getDocumentFromS3(@RequestParam(name = "file-hash", required = true)
      String fileHash) {
    // The whole file is held in memory as a byte array and returned inside the Response body.
    return new Response<>(remarkService.downloadFile(fileHash));
  }

  /**
   * delete the remark with the given id
   * @param remarkId the remark Unique ID
   * @return TRUE if op was successful
   */
  @RequestMapping(value = "/delete/{id}", method = RequestMethod.DELETE)
  @ApiImplicitParam(name = AUTHORIZATION_KEY, value = "Authorization Key",
      required = true, dataType = "string", paramType = "header")
  public Response<Boolean> delete(@PathVariable("id") Long remarkId) {
    // The id comes from the path and must parse as a Long; a non-numeric id is rejected before the
    // service is called.
    return new Response<>(remarkService.delete(remarkId));
  }

  /**
   * gets paginated result of all the remarks for the given 'entity-identifier'
   * @param entityIdentifier the identifier of the entity
   * @param pageNo which page to return, starting at 1
   * @param resultsPerPage number of results in each page
   * @return paginated result
   */
  @RequestMapping(value = "/{entity-identifier}", method = RequestMethod.GET)
  @ApiImplicitParam(name = AUTHORIZATION_KEY, value = "Authorization Key",
      required = true, dataType = "string", paramType = "header")
  public Response<List<RemarkDTO>> getRemarks(
      @PathVariable("entity-identifier") String entityIdentifier,
      @RequestParam(value = "page", defaultValue = "1") Integer pageNo,
      @RequestParam(value = "size", defaultValue = "10") Integer resultsPerPage) {
    // Clients count pages from 1 but the service counts from 0. For example, page=1 becomes 0 and
    // page=3 becomes 2. A page of 0 or less is rejected. Missing page and size fall back to 1 and
    // 10, and size is passed on unchecked.
    if (entityIdentifier != null && pageNo > 0) {
      return new Response<>(
          remarkService.getByEntityIdentifier(entityIdentifier, pageNo - 1, resultsPerPage));
    }
    // Reached only when the page check above fails.
    throw new VMSException(ResponseStatus.BAD_REQUEST.getErrorCode(),"Supply all parameters");
  }

}
