package com.dortavik.compass.vendorcontract.entity.mysql;

import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Lob;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A mail template looked up by code. The body is a Velocity template.
 */
@AllArgsConstructor
@NoArgsConstructor
@Builder
@Getter
@Setter
@Entity
@Table(name = "email_template")
public class EmailTemplate extends BaseAuditableEntity {

  @Column(name = "code")
  private String code;

  @Column(name = "subject")
  private String subject;

  /**
   * One String, so a list of addresses is kept comma-separated.
   */
  @Column(name = "reply_to_email_list")
  private String replyToEmailList;

  @Lob
  @Column(name = "body", columnDefinition = "TEXT")
  private String body;

  @Column(name = "from_email")
  private String fromEmail;
}
