/*
 * Stores RLH feeder vehicle types as Mongo documents keyed by their vehicle id and maps them to
 * and from DTOs by copying properties. Writes always go through a lookup by vehicle id first, so
 * upsert updates the existing document for that id instead of adding a second one.
 */
package com.dortavik.compass.vendorcontract.service.impl;

import com.dortavik.compass.vendorcontract.entity.mongo.RlhFeederVehicle;
import com.dortavik.compass.vendorcontract.repository.mongo.RlhFeederVehicleRepository;
import com.dortavik.compass.vendorcontract.service.RlhFeederVehicleService;
import com.dortavik.compass.vendorcontractapi.dto.rlhfeeder.RlhFeederVehicleDTO;
import com.dortavik.compass.vendorcontractapi.exceptions.VendorContractException;
import java.util.List;
import java.util.stream.Collectors;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Vehicle types are Mongo documents, found by vehicle id; disabling one keeps it inactive.
 */
@Service
public class RlhFeederVehicleServiceImpl implements RlhFeederVehicleService {

  @Autowired private RlhFeederVehicleRepository rlhFeederVehicleRepository;

  @Override
  public List<RlhFeederVehicleDTO> get() {
    return rlhFeederVehicleRepository.findByIsActiveTrue().stream().map(this::convert)
        .collect(Collectors.toList());
  }

  @Override
  public RlhFeederVehicleDTO get(String vehicleId) {
    // Finds by vehicle id whatever the active flag; an unknown id yields null.
    return convert(rlhFeederVehicleRepository.findByVehicleId(vehicleId));
  }

  @Override
  public RlhFeederVehicleDTO upsert(RlhFeederVehicleDTO vehicleDTO) {
    RlhFeederVehicle vehicle = rlhFeederVehicleRepository.findByVehicleId(vehicleDTO.getVehicleId());
    if (vehicle == null) {
      vehicle = new RlhFeederVehicle();
    }
    // The DTO's own id is never copied, so an existing document keeps its Mongo id and a new one
    // gets its id on save. Null fields in the DTO overwrite stored values.
    BeanUtils.copyProperties(vehicleDTO, vehicle, "id");
    // Upserting a disabled vehicle makes it active again.
    vehicle.setIsActive(Boolean.TRUE);
    return convert(rlhFeederVehicleRepository.save(vehicle));
  }

  @Override
  public RlhFeederVehicleDTO disable(String vehicleId) {
    RlhFeederVehicle vehicle = rlhFeederVehicleRepository.findByVehicleId(vehicleId);
    if (vehicle == null) {
      throw new VendorContractException("No vehicle " + vehicleId);
    }
    vehicle.setIsActive(Boolean.FALSE);
    return convert(rlhFeederVehicleRepository.save(vehicle));
  }

  @Override
  public RlhFeederVehicleDTO fetchByName(String name) {
    // Inactive vehicles with the name are ignored; none active gives null.
    return convert(rlhFeederVehicleRepository.findFirstByNameAndIsActiveTrue(name));
  }

  private RlhFeederVehicleDTO convert(RlhFeederVehicle vehicle) {
    // A missing document maps to null, so reads return null rather than throwing.
    if (vehicle == null) {
      return null;
    }
    RlhFeederVehicleDTO vehicleDTO = new RlhFeederVehicleDTO();
    BeanUtils.copyProperties(vehicle, vehicleDTO);
    return vehicleDTO;
  }
}
