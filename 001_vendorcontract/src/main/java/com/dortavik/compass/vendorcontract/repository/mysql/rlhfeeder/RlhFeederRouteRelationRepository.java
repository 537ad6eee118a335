/*
 * Spring Data repository for RlhFeederRouteRelation rows, keyed by Long ids.
 */
package com.dortavik.compass.vendorcontract.repository.mysql.rlhfeeder;

import com.dortavik.compass.vendorcontract.entity.mysql.rlhfeeder.RlhFeederRouteRelation;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface RlhFeederRouteRelationRepository
    extends JpaRepository<RlhFeederRouteRelation, Long> {

  /**
   * The query is derived from the name: rows whose forwardRouteId is in the given ids and whose
   * isActive is true.
   */
  List<RlhFeederRouteRelation> findByForwardRouteIdInAndIsActiveIsTrue(
        Iterable<Long> forwardRouteIds);
}
