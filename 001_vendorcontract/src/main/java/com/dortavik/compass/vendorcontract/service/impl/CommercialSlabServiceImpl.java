/*
 * Turns commercial slab DTOs into CommercialSlab entities tied to an owning table and row, saves
 * them in one batch, and reads back the active slabs of one owner. Building and saving are
 * separate calls: createSlabs persists nothing, so callers pass its result to save.
 */
package com.dortavik.compass.vendorcontract.service.impl;

import com.dortavik.compass.vendorcontract.entity.mysql.CommercialSlab;
import com.dortavik.compass.vendorcontract.repository.mysql.CommercialSlabRepository;
import com.dortavik.compass.vendorcontract.service.CommercialSlabService;
import com.dortavik.compass.vendorcontractapi.dto.CommercialSlabDTO;
import com.dortavik.compass.vendorcontractapi.enums.SlabEntityName;
import com.dortavik.compass.vendorcontractapi.enums.SlabType;
import java.util.List;
import java.util.stream.Collectors;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CommercialSlabServiceImpl implements CommercialSlabService {

  @Autowired private CommercialSlabRepository commercialSlabRepository;

  @Override
  public List<CommercialSlab> createSlabs(List<CommercialSlabDTO> slabDTOS, SlabType slabType,
      SlabEntityName tableName, Long tableId) {
    // Each DTO becomes one unsaved entity with the same from, to and value; an empty list yields
    // an empty list. No id is set, so the entities get ids only when saved.
    return slabDTOS.stream().map(slab -> CommercialSlab.builder()
        .slabType(slabType)
        .from(slab.getFrom())
        .to(slab.getTo())
        .value(slab.getValue())
        .tableName(tableName)
        .tableId(tableId)
        .build()).collect(Collectors.toList());
  }

  @Override
  public List<CommercialSlab> save(List<CommercialSlab> commercialSlabs) {
    return commercialSlabRepository.saveAll(commercialSlabs);
  }

  @Override
  public List<CommercialSlab> getSlabs(SlabEntityName tableName, Long tableId, SlabType slabType) {
    // Only active slabs of the owner and slab type are returned, ordered by id ascending, so slabs
    // come back in the order their ids were assigned.
    return commercialSlabRepository
        .findByTableNameAndTableIdAndSlabTypeAndIsActiveIsTrueOrderByIdAsc(tableName, tableId, slabType);
  }
}
