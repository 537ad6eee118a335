/*
 * Static metamodel for DocumentMetaData, filled by the persistence provider at startup. Criteria
 * queries use these attributes to filter by entity type, identifier, status, file hash and the
 * other fields with type checking.
 */
package com.dortavik.compass.vendorcontract.entity.mysql;

import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity_;
import com.dortavik.compass.vendorcontractapi.enums.ContractDocumentStatus;
import com.dortavik.finance.constants.EntityType;
import com.dortavik.vms.enums.ExpenseType;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(DocumentMetaData.class)
public abstract class DocumentMetaData_ extends BaseAuditableEntity_ {

  /**
   * The attribute types must match the entity's field types, or the provider cannot bind them.
   */
  public static volatile SingularAttribute<DocumentMetaData, EntityType> entityType;
  public static volatile SingularAttribute<DocumentMetaData, ExpenseType> expenseType;
  public static volatile SingularAttribute<DocumentMetaData, ContractDocumentStatus> status;
  public static volatile SingularAttribute<DocumentMetaData, String> entityIdentifier;
  public static volatile SingularAttribute<DocumentMetaData, String> originalFileName;
  public static volatile SingularAttribute<DocumentMetaData, String> fileHash;
  public static volatile SingularAttribute<DocumentMetaData, Boolean> isStandard;
}
