package com.dortavik.compass.vendorcontract.entity.mysql.base;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;

import lombok.Getter;
import lombok.Setter;

/**
 * Id, soft-delete flag and timestamps (epoch millis) shared by every table. Equality stays
 * identity-based: new, unsaved children are collected in HashSets before they get an id.
 */
@MappedSuperclass
@Getter
@Setter
public abstract class BaseEntity {

  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  @Column(name = "id")
  private Long id;

  @Column(name = "is_active")
  private Boolean isActive = true;

  @Column(name = "record_version_number")
  private Integer recordVersionNumber;

  @Column(name = "created_timestamp")
  private Long createdTimestamp;

  @Column(name = "updated_timestamp")
  private Long updatedTimestamp;

  @PrePersist
  protected void onBaseCreate() {
    long now = System.currentTimeMillis();
    if (isActive == null) {
      isActive = true;
    }
    createdTimestamp = now;
    updatedTimestamp = now;
  }

  @PreUpdate
  protected void onBaseUpdate() {
    updatedTimestamp = System.currentTimeMillis();
  }
}
