/*
 * Spring Data JPA repository for OUDetails rows, which point to any table by name and row id.
 */
package com.dortavik.compass.vendorcontract.repository.mysql;

import com.dortavik.compass.vendorcontract.entity.mysql.OUDetails;
import com.dortavik.compass.vendorcontractapi.enums.OUEntityName;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface OUDetailsRepository extends JpaRepository<OUDetails, Long> {

  /**
   * Unlike the slab lookup, this one does not filter on is_active.
   */
  List<OUDetails> findByTableNameAndTableId(OUEntityName tableName, Long tableId);
}
