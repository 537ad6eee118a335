/*
 * Converts remarks between RemarkDTO and the Remark entity, mapping a null source to null both
 * ways. The DTO names the entity type with the string entityName, which the entity holds as an
 * EntityType enum.
 */
package com.dortavik.compass.vendorcontract.converter.impl;

import com.dortavik.compass.vendorcontract.entity.mysql.Remark;
import com.dortavik.compass.vendorcontractapi.dto.RemarkDTO;
import com.dortavik.finance.constants.EntityType;

import org.springframework.stereotype.Component;

@Component
public class RemarkConverter extends AbstractListConverter<RemarkDTO, Remark> {
  @Override
  public Remark convertTo(RemarkDTO source) {
    if (source != null) {
      // entityName must match an EntityType constant exactly. A null name makes valueOf throw
      // NullPointerException, and an unknown name makes it throw IllegalArgumentException.
      Remark remark =
          Remark.builder()
              .entityType(EntityType.valueOf(source.getEntityName()))
              .entityIdentifier(source.getEntityIdentifier())
              .entityStatus(source.getEntityStatus())
              .remark(source.getRemark())
              .fileHash(source.getFileHash())
              .originalFileName(source.getOriginalFileName())
              .build();
      // The id is put onto the built entity through its setter, so a null id on the DTO leaves it
      // null.
      remark.setId(source.getId());
      return remark;
    }
    return null;
  }

  @Override
  public RemarkDTO convertFrom(Remark source) {
    if (source != null) {
      // The entity's type must be non-null here, because name() is called on it directly.
      return RemarkDTO.builder()
              .id(source.getId())
              .entityName(source.getEntityType().name())
              .entityIdentifier(source.getEntityIdentifier())
              .entityStatus(source.getEntityStatus())
              .remark(source.getRemark())
              .fileHash(source.getFileHash())
              .originalFileName(source.getOriginalFileName())
              .username(source.getCreatedBy())
              .createdAt(source.getCreatedTimestamp())
              .build();
    }
    return null;
  }
}
