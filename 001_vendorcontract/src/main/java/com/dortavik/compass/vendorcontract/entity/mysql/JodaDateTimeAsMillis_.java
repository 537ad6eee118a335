/*
 * Static metamodel for JodaDateTimeAsMillis, exposing its Boolean mutable attribute with no
 * superclass metamodel.
 */
package com.dortavik.compass.vendorcontract.entity.mysql;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(JodaDateTimeAsMillis.class)
public abstract class JodaDateTimeAsMillis_ {

  public static volatile SingularAttribute<JodaDateTimeAsMillis, Boolean> mutable;
}
