/*
 * JPA static metamodel for KafkaFailedEvent, with one typed attribute per mapped column. The
 * provider fills these static fields when the persistence unit starts, so Criteria queries can
 * refer to the columns without string names. The audit attributes come from BaseAuditableEntity_.
 */
package com.dortavik.compass.vendorcontract.entity.mysql;

import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity_;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(KafkaFailedEvent.class)
public abstract class KafkaFailedEvent_ extends BaseAuditableEntity_ {

	public static volatile SingularAttribute<KafkaFailedEvent, String> headers;
	public static volatile SingularAttribute<KafkaFailedEvent, String> eventKey;
	public static volatile SingularAttribute<KafkaFailedEvent, String> topic;
	public static volatile SingularAttribute<KafkaFailedEvent, String> eventPayload;

}
