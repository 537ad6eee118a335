/*
 * Spring Data JPA repository for KafkaFailedEvent rows, with only the inherited CRUD methods.
 */
package com.dortavik.compass.vendorcontract.repository.mysql;

import com.dortavik.compass.vendorcontract.entity.mysql.KafkaFailedEvent;
import org.springframework.data.jpa.repository.JpaRepository;

public interface KafkaFailedEventRepository extends JpaRepository<KafkaFailedEvent, Long> {
}
