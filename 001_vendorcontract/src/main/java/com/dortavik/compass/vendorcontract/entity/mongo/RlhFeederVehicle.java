/*
 * Maps a document in the MongoDB collection rlh_feeder_vehicle to a mutable bean with hand-written
 * getters and setters. Spring Data reads and writes each field under the snake_case key named in
 * its @Field annotation.
 */
package com.dortavik.compass.vendorcontract.entity.mongo;

import java.math.BigDecimal;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "rlh_feeder_vehicle")
public class RlhFeederVehicle {

  /**
   * Mapped to the document's _id key.
   */
  @Id private String id;
  @Field("vehicle_id") private String vehicleId;
  @Field("name") private String name;
  /**
   * BigDecimal keeps capacities as exact decimal values instead of binary floating point.
   */
  @Field("weight_capacity") private BigDecimal weightCapacity;
  @Field("volume_capacity") private BigDecimal volumeCapacity;
  /**
   * Starts as TRUE for instances built in Java, so a new vehicle saved without calling setIsActive
   * is stored as active. setIsActive accepts null, which removes that default.
   */
  @Field("is_active") private Boolean isActive = Boolean.TRUE;

  public String getId() {
    return this.id;
  }

  public String getVehicleId() {
    return this.vehicleId;
  }

  public String getName() {
    return this.name;
  }

  public BigDecimal getWeightCapacity() {
    return this.weightCapacity;
  }

  public BigDecimal getVolumeCapacity() {
    return this.volumeCapacity;
  }

  public Boolean getIsActive() {
    return this.isActive;
  }

  public void setId(final String id) {
    this.id = id;
  }

  public void setVehicleId(final String vehicleId) {
    this.vehicleId = vehicleId;
  }

  public void setName(final String name) {
    this.name = name;
  }

  public void setWeightCapacity(final BigDecimal weightCapacity) {
    this.weightCapacity = weightCapacity;
  }

  public void setVolumeCapacity(final BigDecimal volumeCapacity) {
    this.volumeCapacity = volumeCapacity;
  }

  public void setIsActive(final Boolean isActive) {
    this.isActive = isActive;
  }
}
