/*
 * Static metamodel for EmailTemplate, exposing five String attributes for type-checked criteria
 * queries alongside the inherited audit attributes.
 */
package com.dortavik.compass.vendorcontract.entity.mysql;

import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity_;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(EmailTemplate.class)
public abstract class EmailTemplate_ extends BaseAuditableEntity_ {

  public static volatile SingularAttribute<EmailTemplate, String> code;
  public static volatile SingularAttribute<EmailTemplate, String> subject;
  /**
   * Typed as a single String attribute, so queries match it as one text value.
   */
  public static volatile SingularAttribute<EmailTemplate, String> replyToEmailList;
  public static volatile SingularAttribute<EmailTemplate, String> body;
  public static volatile SingularAttribute<EmailTemplate, String> fromEmail;

}
