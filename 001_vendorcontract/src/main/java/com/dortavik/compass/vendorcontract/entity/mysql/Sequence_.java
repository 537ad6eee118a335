/*
 * JPA static metamodel for Sequence: the persistence provider fills these typed attribute handles
 * at startup so Criteria queries can name Sequence fields without string literals.
 */
package com.dortavik.compass.vendorcontract.entity.mysql;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Sequence.class)
public abstract class Sequence_ {
  public static volatile SingularAttribute<Sequence, String> entityType;
  public static volatile SingularAttribute<Sequence, String> entityKey;
  public static volatile SingularAttribute<Sequence, Integer> count;
  public static volatile SingularAttribute<Sequence, Long> id;
}
