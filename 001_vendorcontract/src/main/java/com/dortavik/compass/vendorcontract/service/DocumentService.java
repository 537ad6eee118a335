/*
 * Service contract for documents: uploading plain files or standard templates per expense type,
 * reading metadata and content by hash, listing by entity or as standard templates, and deleting
 * by hash.
 */
package com.dortavik.compass.vendorcontract.service;

import com.dortavik.compass.vendorcontractapi.dto.DocumentMetaDataDTO;
import com.dortavik.compass.vendorcontractapi.enums.ContractDocumentStatus;
import com.dortavik.vms.enums.ExpenseType;
import java.util.List;
import org.springframework.web.multipart.MultipartFile;

/**
 * Contract documents and standard templates: files in the file store, keyed by their hash.
 */
public interface DocumentService {
  DocumentMetaDataDTO getDocumentByFileHash(String fileHash);

  byte[] downloadFileByFileHash(String fileHash, Boolean watermark);

  /**
   * Links an uploaded file, known by its hash, to a contract code and expense type with the given
   * document status.
   */
  DocumentMetaDataDTO associateDocument(String fileHash, String contractCode,
      ContractDocumentStatus status, ExpenseType expenseType);

  List<DocumentMetaDataDTO> getDocumentByEntityIdentifierAndExpenseType(String entityIdentifier,
      ExpenseType expenseType);

  /**
   * Takes several files at once and returns their metadata as a list.
   */
  List<DocumentMetaDataDTO> uploadDocument(MultipartFile[] documents);

  List<DocumentMetaDataDTO> uploadStandardDocument(MultipartFile[] documents,
      ExpenseType expenseType);

  Boolean deleteDocument(String fileHash);

  List<DocumentMetaDataDTO> getStandardTemplateByExpenseType(ExpenseType expenseType);
}
