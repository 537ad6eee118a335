/*
 * Reads, creates or updates, disables and looks up by name the RLH feeder vehicle types; the
 * Mongo-backed implementation turns a missing vehicle into a null result on reads.
 */
package com.dortavik.compass.vendorcontract.service;

import com.dortavik.compass.vendorcontractapi.dto.rlhfeeder.RlhFeederVehicleDTO;
import java.util.List;

/**
 * RLH feeder vehicle types, kept in Mongo.
 */
public interface RlhFeederVehicleService {
  List<RlhFeederVehicleDTO> get();

  RlhFeederVehicleDTO get(String vehicleId);

  RlhFeederVehicleDTO upsert(RlhFeederVehicleDTO vehicleDTO);

  RlhFeederVehicleDTO disable(String vehicleId);

  RlhFeederVehicleDTO fetchByName(String name);
}
