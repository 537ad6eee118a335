/*
 * Spring Data JPA repository for fuel pump types.
 */
package com.dortavik.compass.vendorcontract.repository.mysql;

import com.dortavik.compass.vendorcontract.entity.mysql.fuel.PumpType;

import org.springframework.data.jpa.repository.JpaRepository;

public interface PumpTypeRepository extends JpaRepository<PumpType, Long> {

  /**
   * Looks up by exact name.
   */
  PumpType findByName(String name);
}
