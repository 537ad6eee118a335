/*
 * Service contract for commercial slabs: creating them from DTOs for one table row and slab type,
 * saving entity lists, and reading them back by the same three keys.
 */
package com.dortavik.compass.vendorcontract.service;

import com.dortavik.compass.vendorcontract.entity.mysql.CommercialSlab;
import com.dortavik.compass.vendorcontractapi.dto.CommercialSlabDTO;
import com.dortavik.compass.vendorcontractapi.enums.SlabEntityName;
import com.dortavik.compass.vendorcontractapi.enums.SlabType;
import java.util.List;

/**
 * Slabs of any table, found by table name and row id.
 */
public interface CommercialSlabService {
  List<CommercialSlab> createSlabs(List<CommercialSlabDTO> slabDTOS, SlabType slabType,
      SlabEntityName tableName, Long tableId);

  List<CommercialSlab> save(List<CommercialSlab> commercialSlabs);

  List<CommercialSlab> getSlabs(SlabEntityName tableName, Long tableId, SlabType slabType);
}
