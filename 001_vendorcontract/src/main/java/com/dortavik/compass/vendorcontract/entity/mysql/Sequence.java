/*
 * JPA entity for the sequence table: each row ties an entity type and key to a non-null integer
 * count, with Lombok supplying accessors, builder and constructors.
 */
package com.dortavik.compass.vendorcontract.entity.mysql;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "sequence")
@Builder
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class Sequence {
  /**
   * The database assigns id through an identity column, so it is null until the row is inserted.
   */
  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  private Long id;

  @Column(name = "entity_type", nullable = false)
  private String entityType;

  @Column(name = "entity_key", nullable = false)
  private String entityKey;

  @Column(name = "count", nullable = false)
  private Integer count;
}
