/*
 * Saves remarks on contracts, with an optional attachment uploaded to the file store under the MD5
 * of its bytes. It serves attachment downloads and soft-deletes remarks. It pages a contract's
 * remarks newest-first by the sort field and re-points remarks at a contract code. A remark can be
 * created before its contract exists and attached later through associateRemark.
 */
package com.dortavik.compass.vendorcontract.service.impl;

import static com.dortavik.compass.vendorcontract.utils.Constants.FORWARD_SLASH;
import static com.dortavik.compass.vendorcontract.utils.Constants.REMARK_FOLDER;
import static com.dortavik.compass.vendorcontract.utils.Constants.REMARK_SORT_FIELD;

import com.dortavik.compass.vendorcontract.converter.impl.RemarkConverter;
import com.dortavik.compass.vendorcontract.entity.mysql.Remark;
import com.dortavik.compass.vendorcontract.repository.mysql.RemarkRepository;
import com.dortavik.compass.vendorcontract.service.RemarkService;
import com.dortavik.compass.vendorcontractapi.dto.RemarkDTO;
import com.dortavik.compass.vendorcontractapi.exceptions.VendorContractException;
import com.dortavik.finance.service.s3.impl.S3ServiceImpl;
import java.io.IOException;
import java.util.List;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.DigestUtils;

/**
 * Remark rows in the remark table; attachments in the file store under remarks/<file hash>.
 */
@Service
public class RemarkServiceImpl implements RemarkService {

  @Autowired private S3ServiceImpl s3Service;

  @Autowired private RemarkRepository remarkRepository;

  @Autowired private RemarkConverter remarkConverter;

  @Override
  @Transactional
  public RemarkDTO create(RemarkDTO remarkDTO) {
    // A null attachment and an empty one are both skipped, so the remark is saved with no file
    // hash.
    if (remarkDTO.getAttachment() != null && !remarkDTO.getAttachment().isEmpty()) {
      byte[] content;
      try {
        content = remarkDTO.getAttachment().getBytes();
      } catch (IOException e) {
        throw new VendorContractException("Could not read the attachment");
      }
      remarkDTO.setFileHash(DigestUtils.md5DigestAsHex(content));
      remarkDTO.setOriginalFileName(remarkDTO.getAttachment().getOriginalFilename());
      // The upload happens before the row is saved; if the save then fails, the transaction rolls
      // back the row but the stored object stays.
      s3Service.uploadFile(REMARK_FOLDER + FORWARD_SLASH + remarkDTO.getFileHash(), content);
    }
    Remark remark = remarkConverter.convertTo(remarkDTO);
    // A new remark: the DTO's primitive id is 0.
    remark.setId(null);
    return remarkConverter.convertFrom(remarkRepository.save(remark));
  }

  @Override
  public byte[] downloadFile(String fileHash) {
    // Any remark with the hash allows the download; identical attachments share one key, since the
    // key is only the hash.
    if (remarkRepository.findFirstByFileHash(fileHash) == null) {
      throw new VendorContractException("No remark attachment for file hash " + fileHash);
    }
    return s3Service.downloadFile(REMARK_FOLDER + FORWARD_SLASH + fileHash);
  }

  @Override
  @Transactional
  public Boolean delete(Long remarkId) {
    // A missing id returns false rather than throwing; an existing remark is only marked inactive,
    // and its attachment is kept.
    return remarkRepository.findById(remarkId).map(remark -> {
      remark.setIsActive(Boolean.FALSE);
      remarkRepository.save(remark);
      return Boolean.TRUE;
    }).orElse(Boolean.FALSE);
  }

  @Override
  public List<RemarkDTO> getByEntityIdentifier(String entityIdentifier, Integer page,
      Integer size) {
    // Page is zero-based and rows come newest-first by the sort field: page 1 with size 10 returns
    // the 11th to 20th remarks. Null page or size fails when unboxed.
    return remarkConverter.convertListFrom(remarkRepository.findByEntityIdentifier(entityIdentifier,
        PageRequest.of(page, size, Sort.by(Sort.Direction.DESC, REMARK_SORT_FIELD))));
  }

  @Override
  @Transactional
  public List<RemarkDTO> associateRemark(List<Long> remarkIds, String contractCode) {
    // Ids with no row are skipped silently, so the returned list can be shorter than remarkIds.
    List<Remark> remarks = remarkRepository.findAllById(remarkIds);
    remarks.forEach(remark -> remark.setEntityIdentifier(contractCode));
    return remarkConverter.convertListFrom(remarkRepository.saveAll(remarks));
  }
}
