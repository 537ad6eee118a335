package com.dortavik.compass.vendorcontract.service;

import com.dortavik.compass.vendorcontract.entity.mysql.KafkaFailedEvent;
import java.util.List;

/**
 * Kafka records whose send failed, kept to be sent again.
 */
public interface KafkaFailedEventService {
  List<KafkaFailedEvent> getAllActiveEvents();

  void deleteAll(List<Long> ids);

  void saveKafkaFailedEvent(String topic, String key, String value, String headers);

  void setFailedEventCount();
}
