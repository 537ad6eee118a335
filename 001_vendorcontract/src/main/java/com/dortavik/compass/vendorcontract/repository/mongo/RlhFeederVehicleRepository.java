/*
 * Spring Data MongoDB repository for RlhFeederVehicle documents with String ids, whose queries are
 * derived from the method names.
 */
package com.dortavik.compass.vendorcontract.repository.mongo;

import com.dortavik.compass.vendorcontract.entity.mongo.RlhFeederVehicle;
import java.util.List;
import org.springframework.data.mongodb.repository.MongoRepository;

public interface RlhFeederVehicleRepository extends MongoRepository<RlhFeederVehicle, String> {
  List<RlhFeederVehicle> findByIsActiveTrue();

  RlhFeederVehicle findByVehicleId(String vehicleId);

  /**
   * Returns the first active vehicle with this name, or null.
   */
  RlhFeederVehicle findFirstByNameAndIsActiveTrue(String name);
}
