/*
 * Stores sequences and returns the next number for a type and key.
 */
package com.dortavik.compass.vendorcontract.dao;

import com.dortavik.compass.vendorcontract.entity.mysql.Sequence;

public interface SequenceDao {
  void save(Sequence sequence);

  int getAndUpdateNextSequence(String type, String key);
}
