package com.dortavik.compass.vendorcontract.entity.mysql.base;

import com.dortavik.compass.vendorcontract.utils.Constants;
import com.dortavik.finance.context.UserContext;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;

import lombok.Getter;
import lombok.Setter;

/**
 * Adds who created and last updated the row: the signed-in user's e-mail, or the service name
 * for work done outside a request (schedulers, consumers).
 */
@MappedSuperclass
@Getter
@Setter
public abstract class BaseAuditableEntity extends BaseEntity {

  @Column(name = "created_by")
  private String createdBy;

  @Column(name = "last_updated_by")
  private String lastUpdatedBy;

  @PrePersist
  protected void onAuditableCreate() {
    String user = currentUser();
    if (createdBy == null) {
      createdBy = user;
    }
    lastUpdatedBy = user;
  }

  @PreUpdate
  protected void onAuditableUpdate() {
    lastUpdatedBy = currentUser();
  }

  private static String currentUser() {
    UserContext context = UserContext.current();
    String email = context == null ? null : context.getEmail();
    return email == null ? Constants.SERVICE_NAME : email;
  }
}
