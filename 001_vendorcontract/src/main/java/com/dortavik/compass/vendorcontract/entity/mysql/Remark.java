/*
 * Maps remark rows: free text tied to another record through an EntityType and a string
 * identifier, with the status that record had and an optional file hash and original file name.
 * The @Where filter keeps rows whose is_active is not 1 out of loads. This class declares no
 * @SQLDelete of its own.
 */
package com.dortavik.compass.vendorcontract.entity.mysql;

import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity;
import com.dortavik.finance.constants.EntityType;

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

@Entity
@Table(
    name = "remark"
)
@Where(
    clause = "is_active = 1"
)
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
public class Remark extends BaseAuditableEntity {

  /**
   * Stored by constant name, so renaming an EntityType constant leaves existing rows unreadable as
   * that enum.
   */
  @Column(name = "entity_type")
  @Enumerated(EnumType.STRING)
  private EntityType entityType;

  /**
   * A String with no association, so any key format fits and nothing checks that the record
   * exists.
   */
  @Column(name = "entity_identifier")
  private String entityIdentifier;

  @Column(name = "entity_status")
  private String entityStatus;

  @Column(name = "remark")
  private String remark;

  @Column(name = "file_hash")
  private String fileHash;

  @Column(name = "original_file_name")
  private String originalFileName;

}
