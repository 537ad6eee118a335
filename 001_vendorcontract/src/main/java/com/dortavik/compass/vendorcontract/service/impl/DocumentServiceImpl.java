/*
 * Uploads contract documents to the file store, keyed by the MD5 of their bytes, and records one
 * metadata row per upload. It later attaches a row to a contract, soft-deletes rows, or downloads
 * the bytes back. An upload creates an ORPHAN row with no contract, and associateDocument then
 * claims the newest row for that hash, so callers upload first and associate second. Downloads
 * look for a metadata row before touching the store, so an unknown hash fails without a store
 * call.
 */
package com.dortavik.compass.vendorcontract.service.impl;

import static com.dortavik.compass.vendorcontract.utils.Constants.FORWARD_SLASH;
import static com.dortavik.compass.vendorcontract.utils.Constants.RENT_CONTRACT_FOLDER;
import static com.dortavik.compass.vendorcontract.utils.Constants.STANDARD_TEMPLATE_IDENTIFIER;
import static com.dortavik.compass.vendorcontract.utils.Constants.VMS_FOLDER;

import com.dortavik.compass.vendorcontract.converter.impl.DocumentMetaDataConvertor;
import com.dortavik.compass.vendorcontract.entity.mysql.DocumentMetaData;
import com.dortavik.compass.vendorcontract.repository.mysql.DocumentMetaDataRepository;
import com.dortavik.compass.vendorcontract.service.DocumentService;
import com.dortavik.compass.vendorcontract.utils.CommonUtils;
import com.dortavik.compass.vendorcontractapi.dto.DocumentMetaDataDTO;
import com.dortavik.compass.vendorcontractapi.enums.ContractDocumentStatus;
import com.dortavik.compass.vendorcontractapi.exceptions.VendorContractException;
import com.dortavik.finance.service.s3.impl.S3ServiceImpl;
import com.dortavik.vms.enums.ExpenseType;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.DigestUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * Files go to the file store under vms/rent/<file hash>; their rows to document_meta_data.
 */
@Service
public class DocumentServiceImpl implements DocumentService {

  private static final Logger log = LoggerFactory.getLogger(DocumentServiceImpl.class);

  @Autowired private S3ServiceImpl s3Service;

  @Autowired private DocumentMetaDataRepository documentMetaDataRepository;

  @Autowired private DocumentMetaDataConvertor documentMetaDataConvertor;

  @Override
  public DocumentMetaDataDTO getDocumentByFileHash(String fileHash) {
    // The same bytes uploaded twice give two rows with one hash; ordering by id descending picks
    // the newest.
    return documentMetaDataConvertor.convertFrom(
        documentMetaDataRepository.findFirstByFileHashOrderByIdDesc(fileHash));
  }

  @Override
  public byte[] downloadFileByFileHash(String fileHash, Boolean watermark) {
    // A row must exist for the hash; its isActive flag is not checked here, so a soft-deleted
    // document can still be downloaded.
    if (documentMetaDataRepository.findFirstByFileHashOrderByIdDesc(fileHash) == null) {
      throw new VendorContractException("No document for file hash " + fileHash);
    }
    byte[] file = s3Service.downloadFile(getKey(fileHash));
    // A null watermark flag counts as false, and the stored bytes are returned unchanged.
    return Boolean.TRUE.equals(watermark) ? CommonUtils.addWaterMarkToPDF(file) : file;
  }

  @Override
  @Transactional
  public DocumentMetaDataDTO associateDocument(String fileHash, String contractCode,
      ContractDocumentStatus status, ExpenseType expenseType) {
    DocumentMetaData document = documentMetaDataRepository.findFirstByFileHashOrderByIdDesc(fileHash);
    if (document == null) {
      throw new VendorContractException("No document for file hash " + fileHash);
    }
    // Sets the contract code, status, expense type and the entity type derived from the expense
    // type in one save. Only the newest row for the hash is changed; older rows with the same hash
    // keep their values.
    document.setEntityIdentifier(contractCode);
    document.setStatus(status);
    document.setExpenseType(expenseType);
    document.setEntityType(CommonUtils.getEntityType(expenseType));
    return documentMetaDataConvertor.convertFrom(documentMetaDataRepository.save(document));
  }

  @Override
  public List<DocumentMetaDataDTO> getDocumentByEntityIdentifierAndExpenseType(
      String entityIdentifier, ExpenseType expenseType) {
    return documentMetaDataConvertor.convertListFrom(documentMetaDataRepository
        .findByEntityIdentifierAndExpenseType(entityIdentifier, expenseType));
  }

  @Override
  @Transactional
  public List<DocumentMetaDataDTO> uploadDocument(MultipartFile[] documents) {
    return upload(documents, null);
  }

  @Override
  @Transactional
  public List<DocumentMetaDataDTO> uploadStandardDocument(MultipartFile[] documents,
      ExpenseType expenseType) {
    return upload(documents, expenseType);
  }

  @Override
  @Transactional
  public Boolean deleteDocument(String fileHash) {
    List<DocumentMetaData> documents = documentMetaDataRepository.findByFileHash(fileHash);
    // Every row sharing the hash is soft-deleted, not just the newest; the object in the file
    // store is left in place.
    documents.forEach(document -> document.setIsActive(Boolean.FALSE));
    documentMetaDataRepository.saveAll(documents);
    // Returns false only when no row has the hash at all, so deleting an already inactive document
    // still returns true.
    return !documents.isEmpty();
  }

  @Override
  public List<DocumentMetaDataDTO> getStandardTemplateByExpenseType(ExpenseType expenseType) {
    return documentMetaDataConvertor.convertListFrom(
        documentMetaDataRepository.findByExpenseTypeAndIsStandardIsTrue(expenseType));
  }

  /**
   * A standard template (expense type given) is identified as <EXPENSE_TYPE>-STANDARD-TEMPLATE.
   */
  private List<DocumentMetaDataDTO> upload(MultipartFile[] documents, ExpenseType expenseType) {
    List<DocumentMetaData> saved = new ArrayList<>();
    // The whole loop runs inside the calling method's transaction. If a later file fails to read,
    // the rows saved for earlier files roll back, but their objects already put in the file store
    // stay.
    for (MultipartFile document : documents) {
      byte[] content;
      try {
        content = document.getBytes();
      } catch (IOException e) {
        throw new VendorContractException("Could not read " + document.getOriginalFilename());
      }
      // Identical content maps to the same hash and so the same store key, so a repeated upload
      // rewrites the same object. It still adds a new ORPHAN row.
      String fileHash = DigestUtils.md5DigestAsHex(content);
      s3Service.uploadFile(getKey(fileHash), content);
      log.info("stored document {} as {}", document.getOriginalFilename(), fileHash);
      // With no expense type the row is a plain upload: isStandard false and no entity identifier.
      // With one it is a standard template, found later by getStandardTemplateByExpenseType.
      saved.add(documentMetaDataRepository.save(DocumentMetaData.builder()
          .fileHash(fileHash)
          .originalFileName(document.getOriginalFilename())
          .status(ContractDocumentStatus.ORPHAN)
          .expenseType(expenseType)
          .isStandard(expenseType != null)
          .entityIdentifier(expenseType == null ? null : expenseType.name() + STANDARD_TEMPLATE_IDENTIFIER)
          .build()));
    }
    return documentMetaDataConvertor.convertListFrom(saved);
  }

  private String getKey(String fileHash) {
    // Uploads and downloads both build the key here, so both agree on where a hash lives; changing
    // the folders would orphan objects already stored under the old ones.
    return VMS_FOLDER + FORWARD_SLASH + RENT_CONTRACT_FOLDER + FORWARD_SLASH + fileHash;
  }
}
