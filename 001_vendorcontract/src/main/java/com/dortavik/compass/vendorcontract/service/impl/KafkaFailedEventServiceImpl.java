/*
 * Persists each failed Kafka send as a row holding topic, key, payload and headers. It lists the
 * rows for a retry run, removes them once handled, and logs how many remain.
 */
package com.dortavik.compass.vendorcontract.service.impl;

import com.dortavik.compass.vendorcontract.entity.mysql.KafkaFailedEvent;
import com.dortavik.compass.vendorcontract.repository.mysql.KafkaFailedEventRepository;
import com.dortavik.compass.vendorcontract.service.KafkaFailedEventService;
import java.util.List;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Failed sends are rows of kafka_failed_event; deleting one only marks it inactive.
 */
@Service
public class KafkaFailedEventServiceImpl implements KafkaFailedEventService {

  private static final Logger log = LoggerFactory.getLogger(KafkaFailedEventServiceImpl.class);

  @Autowired private KafkaFailedEventRepository kafkaFailedEventRepository;

  @Override
  public List<KafkaFailedEvent> getAllActiveEvents() {
    // The repository's findAll is what yields the pending rows; the test for failed sends expects
    // soft-deleted rows to be absent from it.
    return kafkaFailedEventRepository.findAll();
  }

  @Override
  @Transactional
  public void deleteAll(List<Long> ids) {
    // Ids with no row are skipped by findAllById, so unknown or repeated ids cause no error.
    kafkaFailedEventRepository.deleteAll(kafkaFailedEventRepository.findAllById(ids));
  }

  /**
   * Runs in its own transaction: it is called from the Kafka producer's callback thread.
   */
  @Override
  @Transactional(propagation = Propagation.REQUIRES_NEW)
  public void saveKafkaFailedEvent(String topic, String key, String value, String headers) {
    kafkaFailedEventRepository.save(KafkaFailedEvent.builder()
        .topic(topic).eventKey(key).eventPayload(value).headers(headers).build());
  }

  @Override
  public void setFailedEventCount() {
    // Despite the name, nothing is stored: the current row count is only written to the log.
    log.info("failed kafka events waiting to be sent again: {}", kafkaFailedEventRepository.count());
  }
}
