/*
 * Spring Data JPA repository for RlhFeederContractProfile entities with Long ids, giving only the
 * inherited CRUD and paging methods.
 */
package com.dortavik.compass.vendorcontract.repository.mysql.rlhfeeder;

import com.dortavik.compass.vendorcontract.entity.mysql.rlhfeeder.RlhFeederContractProfile;

import org.springframework.data.jpa.repository.JpaRepository;

public interface RlhFeederContractProfileRepository
    extends JpaRepository<RlhFeederContractProfile, Long> {

}
