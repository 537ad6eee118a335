package com.dortavik.compass.vendorcontract.service;

import com.dortavik.compass.vendorcontractapi.dto.RemarkDTO;
import java.util.List;

/**
 * Remarks on contracts, each with an optional attachment in the file store.
 */
public interface RemarkService {
  RemarkDTO create(RemarkDTO remarkDTO);

  byte[] downloadFile(String fileHash);

  Boolean delete(Long remarkId);

  List<RemarkDTO> getByEntityIdentifier(String entityIdentifier, Integer page, Integer size);

  List<RemarkDTO> associateRemark(List<Long> remarkIds, String contractCode);
}
