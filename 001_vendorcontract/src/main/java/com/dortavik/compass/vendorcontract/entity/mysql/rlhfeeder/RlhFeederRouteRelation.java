/*
 * JPA entity for table rlh_feeder_route_relation that links a forward route id to a return route
 * id, with shared columns inherited from BaseEntity.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.rlhfeeder;

import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Entity
@Table(name = "rlh_feeder_route_relation")
@Data
@EqualsAndHashCode(callSuper = true)
public class RlhFeederRouteRelation extends BaseEntity {

  @Column(name = "forward_route_id")
  private Long forwardRouteId;

  @Column(name = "return_route_id")
  private Long returnRouteId;
}
