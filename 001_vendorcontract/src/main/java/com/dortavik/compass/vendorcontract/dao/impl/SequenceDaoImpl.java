/*
 * Hands out consecutive numbers for each entity type and key from a sequence table, returning the
 * stored count and writing back count plus one. The row is read under a pessimistic write lock, so
 * calls for the same key wait on each other until the enclosing transaction ends.
 */
package com.dortavik.compass.vendorcontract.dao.impl;

import com.dortavik.compass.vendorcontract.dao.SequenceDao;
import com.dortavik.compass.vendorcontract.entity.mysql.Sequence;

import javax.persistence.EntityManager;
import javax.persistence.LockModeType;
import javax.persistence.PersistenceContext;

import org.hibernate.Session;
import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

/**
 * Datalayer implementation for sequence generation
 */
@Repository
public class SequenceDaoImpl implements SequenceDao {

  @PersistenceContext private EntityManager entityManager;

  @Override
  public int getAndUpdateNextSequence(String entityType, String entityKey) {
    Session session = (Session) entityManager.getDelegate();
    // A new key's row is made here first, so concurrent first callers wait on its lock too.
    session.createNativeQuery("insert into sequence (entity_type, entity_key, count) values "
        + "(:entityType, :entityKey, 1) on duplicate key update count = count")
        .setParameter("entityType", entityType).setParameter("entityKey", entityKey).executeUpdate();
    Query query = session.createQuery(
        "from Sequence s where s.entityType = :entityType and s.entityKey = :entityKey");
    query.setParameter("entityType", entityType);
    query.setParameter("entityKey", entityKey);
    // Reads with a row write lock, so a second caller for the same key blocks here until the first
    // commits and the two never read the same count.
    query.setLockMode(LockModeType.PESSIMISTIC_WRITE);
    Sequence sequence = (Sequence) query.uniqueResult();
    // Fallback when the read finds no row; merge then inserts it holding 2.
    if (sequence == null) { //create one
      sequence = Sequence.builder().count(1).entityType(entityType).entityKey(entityKey).build();
    }
    // Returns the value before the increment: for a fresh key, the first call returns 1 and stores
    // 2, and the next call returns 2.
    int sequenceCount = sequence.getCount();
    sequence.setCount(sequence.getCount() + 1);
    session.merge(sequence);
    return sequenceCount;
  }

  @Override
  public void save(Sequence sequence) { entityManager.persist(sequence); }
}
