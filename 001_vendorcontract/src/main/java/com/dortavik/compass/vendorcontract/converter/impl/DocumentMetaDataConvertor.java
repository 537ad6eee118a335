/*
 * Maps document metadata between its DTO and entity forms, turning a null source into null in
 * either direction. The entity type travels as a string in the DTO and as the EntityType enum in
 * the entity.
 */
package com.dortavik.compass.vendorcontract.converter.impl;

import com.dortavik.compass.vendorcontract.entity.mysql.DocumentMetaData;
import com.dortavik.compass.vendorcontractapi.dto.DocumentMetaDataDTO;
import com.dortavik.finance.constants.EntityType;

import org.springframework.stereotype.Component;

@Component
public class DocumentMetaDataConvertor
    extends AbstractListConverter<DocumentMetaDataDTO, DocumentMetaData> {
  @Override
  public DocumentMetaData convertTo(DocumentMetaDataDTO source) {
    if (source != null) {
      // A null type stays null, but any other string must exactly match an EntityType constant
      // name or valueOf throws IllegalArgumentException. The id is not copied in this direction.
      return DocumentMetaData.builder()
              .originalFileName(source.getOriginalFileName())
              .fileHash(source.getFileHash())
              .entityType(source.getEntityType() == null ? null :  EntityType.valueOf(source.getEntityType()))
              .entityIdentifier(source.getEntityIdentifier())
              .status(source.getStatus())
              .build();
    }
    return null;
  }

  @Override
  public DocumentMetaDataDTO convertFrom(DocumentMetaData source) {
    if (source != null) {
      // Audit fields map across, with createdTimestamp becoming createdAt and createdBy becoming
      // username.
      return DocumentMetaDataDTO.builder()
          .id(source.getId())
          .originalFileName(source.getOriginalFileName())
          .fileHash(source.getFileHash())
          .entityType(source.getEntityType() == null ? null :   source.getEntityType().name())
          .entityIdentifier(source.getEntityIdentifier())
          .status(source.getStatus())
          .createdAt(source.getCreatedTimestamp())
          .username(source.getCreatedBy())
          .build();
    }
    return null;
  }
}
