/*
 * Spring Data JPA repository for document metadata, looked up by file hash, by owning entity, or
 * as standard templates per expense type.
 */
package com.dortavik.compass.vendorcontract.repository.mysql;

import com.dortavik.compass.vendorcontract.entity.mysql.DocumentMetaData;
import com.dortavik.vms.enums.ExpenseType;
import java.util.List;
import org.springframework.data.jpa.repository.JpaRepository;

public interface DocumentMetaDataRepository extends JpaRepository<DocumentMetaData, Long> {
  /**
   * Several rows may share a hash; this returns the one with the highest id, or null.
   */
  DocumentMetaData findFirstByFileHashOrderByIdDesc(String fileHash);

  List<DocumentMetaData> findByFileHash(String fileHash);

  List<DocumentMetaData> findByEntityIdentifierAndExpenseType(String entityIdentifier,
      ExpenseType expenseType);

  List<DocumentMetaData> findByExpenseTypeAndIsStandardIsTrue(ExpenseType expenseType);
}
