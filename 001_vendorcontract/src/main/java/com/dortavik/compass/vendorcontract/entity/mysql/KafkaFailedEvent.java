/*
 * Maps rows of the kafka_failed_event table, keeping a message's key, payload, topic and headers
 * as plain strings. A Hibernate delete runs the UPDATE in @SQLDelete, which clears is_active
 * instead of removing the row. The @Where filter then leaves such rows out of entity loads, so
 * deleted rows stay in the table but no longer appear in queries.
 */
package com.dortavik.compass.vendorcontract.entity.mysql;

import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.SQLDelete;
import org.hibernate.annotations.Where;

@Entity
@Table(
    name = "kafka_failed_event"
)
@SQLDelete(
    sql = " UPDATE kafka_failed_event SET is_active = false WHERE id = ? "
)
@Where(
    clause = "is_active = 1"
)
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
public class KafkaFailedEvent extends BaseAuditableEntity {

   @Column(name = "event_key")
   private String eventKey;

   @Column(name = "event_payload")
   private String eventPayload;

   @Column(name = "topic")
   private String topic;

   /**
    * Headers are kept as one string, so callers must choose the encoding when they write it and
    * read it back in the same form.
    */
   @Column(name = "headers")
   private String headers;


}
