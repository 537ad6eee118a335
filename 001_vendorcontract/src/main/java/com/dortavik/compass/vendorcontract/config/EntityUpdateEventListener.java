/*
 * Hooks into Hibernate's post-commit update events: requiresPostCommitHanding picks the persisters
 * whose mapped class carries Auditable, onPostUpdate logs one line per dirty property, and
 * onPostUpdateCommitFailed warns when such an update is rolled back.
 */
package com.dortavik.compass.vendorcontract.config;

import com.dortavik.compass.vendorcontract.annotation.Auditable;
import org.hibernate.event.spi.PostUpdateEvent;
import org.hibernate.event.spi.PostCommitUpdateEventListener;
import org.hibernate.persister.entity.EntityPersister;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * After an update commits, logs which properties of an @Auditable entity changed, old and new.
 */
@Component("entityUpdateEventListener")
public class EntityUpdateEventListener implements PostCommitUpdateEventListener {

  private static final Logger log = LoggerFactory.getLogger(EntityUpdateEventListener.class);

  @Override
  public void onPostUpdate(PostUpdateEvent event) {
    // The entity class is checked again here, and an event without dirty-property tracking has
    // nothing to iterate, so both cases are skipped.
    if (!event.getEntity().getClass().isAnnotationPresent(Auditable.class)
        || event.getDirtyProperties() == null) {
      return;
    }
    String[] names = event.getPersister().getPropertyNames();
    // Each dirty index points into the property names and into both state arrays; when the old
    // state is absent, null is logged in its place.
    for (int index : event.getDirtyProperties()) {
      log.info("{} {}: {} changed from {} to {}", event.getEntity().getClass().getSimpleName(),
          event.getId(), names[index],
          event.getOldState() == null ? null : event.getOldState()[index],
          event.getState()[index]);
    }
  }

  @Override
  public void onPostUpdateCommitFailed(PostUpdateEvent event) {
    log.warn("update of {} {} did not commit", event.getEntity().getClass().getSimpleName(),
        event.getId());
  }

  /**
   * Answering false for unannotated classes means Hibernate does no post-commit handling for their
   * updates.
   */
  @Override
  public boolean requiresPostCommitHanding(EntityPersister persister) {
    return persister.getMappedClass().isAnnotationPresent(Auditable.class);
  }
}
