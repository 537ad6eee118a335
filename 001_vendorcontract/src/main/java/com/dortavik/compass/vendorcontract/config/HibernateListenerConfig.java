/*
 * Hooks a Spring-managed listener into Hibernate so that it runs after each committed entity
 * update, using the session factory behind the JPA entity manager factory.
 */
package com.dortavik.compass.vendorcontract.config;

import javax.annotation.PostConstruct;
import javax.persistence.EntityManagerFactory;
import javax.persistence.PersistenceUnit;

import org.hibernate.event.service.spi.EventListenerRegistry;
import org.hibernate.event.spi.EventType;
import org.hibernate.event.spi.PostCommitUpdateEventListener;
import org.hibernate.event.spi.PostUpdateEventListener;
import org.hibernate.internal.SessionFactoryImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Configuration;

@Configuration
public class HibernateListenerConfig {

  @PersistenceUnit(unitName = "entityManagerFactory")
  private EntityManagerFactory entityManagerFactory;

  @Autowired
  @Qualifier("entityUpdateEventListener")
  private PostCommitUpdateEventListener postCommitUpdateEventListener;

  /**
   * Register the listener with the Hibernate event type POST_COMMIT_UPDATE so that it is
   * called after an update is committed.
   */
  @PostConstruct
  protected void init() {
    // This runs in @PostConstruct, so both injected fields are already set. Unwrapping to
    // SessionFactoryImpl gives access to Hibernate's service registry, which plain JPA does not
    // expose.
    SessionFactoryImpl sessionFactory = entityManagerFactory.unwrap(SessionFactoryImpl.class);
    EventListenerRegistry registry = sessionFactory.getServiceRegistry()
        .getService(EventListenerRegistry.class);

    // appendListeners adds the listener after any already registered for POST_COMMIT_UPDATE. The
    // array is typed as PostUpdateEventListener, which PostCommitUpdateEventListener extends.
    registry.getEventListenerGroup(EventType.POST_COMMIT_UPDATE)
        .appendListeners(new PostUpdateEventListener[]{postCommitUpdateEventListener});
  }
}
