/*
 * JPA entity for the document_meta_data table, describing a stored contract document. It records
 * the owning entity type and identifier, the expense type, the status, the original file name, a
 * file hash and a standard flag.
 */
package com.dortavik.compass.vendorcontract.entity.mysql;

import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity;
import com.dortavik.compass.vendorcontractapi.enums.ContractDocumentStatus;
import com.dortavik.finance.constants.EntityType;
import com.dortavik.vms.enums.ExpenseType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Where;

@AllArgsConstructor
@NoArgsConstructor
@Builder
@Getter
@Setter
@Entity
@Table(name = "document_meta_data")
@Where(clause = "is_active = 1")
public class DocumentMetaData extends BaseAuditableEntity {

  /**
   * All three enums are stored by constant name, so renaming a constant breaks existing rows,
   * while reordering constants does not.
   */
  @Column(name = "entity_type") @Enumerated(EnumType.STRING) private EntityType entityType;

  @Column(name = "expense_type") @Enumerated(EnumType.STRING) private ExpenseType expenseType;

  @Column(name = "status") @Enumerated(EnumType.STRING) private ContractDocumentStatus status;

  /**
   * Together with entityType this names the record the document belongs to.
   */
  @Column(name = "entity_identifier") private String entityIdentifier;

  @Column(name = "original_file_name") private String originalFileName;

  @Column(name = "file_hash") private String fileHash;

  /**
   * A Boolean wrapper, so the flag may be null as well as true or false.
   */
  @Column(name = "is_standard") private Boolean isStandard;
}
