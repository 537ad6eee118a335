// Stand-in for the maker's finance library: only the members this service calls.
package com.dortavik.finance.repository.mysql;

import com.dortavik.finance.entity.mysql.EntityActionLedger;
import org.springframework.data.jpa.repository.JpaRepository;

import java.util.List;

public interface EntityActionLedgerRepository extends JpaRepository<EntityActionLedger, Long> {

    List<EntityActionLedger> findByEntityCodeInAndEntityTypeAndToStateCodeOrderByCreatedTimestampDesc(
            List<String> entityCodes, String entityType, String toStateCode);

    List<EntityActionLedger> findByEntityCodeAndEntityTypeOrderByIdAsc(String entityCode, String entityType);
}
