/*
 * Spring Data JPA repository for CommercialSlab rows with Long ids.
 */
package com.dortavik.compass.vendorcontract.repository.mysql;

import com.dortavik.compass.vendorcontract.entity.mysql.CommercialSlab;
import com.dortavik.compass.vendorcontractapi.enums.SlabEntityName;
import com.dortavik.compass.vendorcontractapi.enums.SlabType;
import java.util.List;
import org.springframework.data.jpa.repository.JpaRepository;

public interface CommercialSlabRepository extends JpaRepository<CommercialSlab, Long> {
  /**
   * Returns the active slabs of one slab type attached to one table row, ordered by id and so in
   * insertion order under identity ids.
   */
  List<CommercialSlab> findByTableNameAndTableIdAndSlabTypeAndIsActiveIsTrueOrderByIdAsc(
      SlabEntityName tableName, Long tableId, SlabType slabType);
}
