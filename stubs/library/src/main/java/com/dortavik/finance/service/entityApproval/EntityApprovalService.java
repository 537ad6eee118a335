// Stand-in for the maker's finance library: only the members this service calls.
package com.dortavik.finance.service.entityApproval;

import com.dortavik.finance.context.UserContext;
import com.dortavik.finance.dto.EntityActionLedgerDTO;
import com.dortavik.finance.entity.mysql.EntityActionLedger;
import com.dortavik.finance.enums.StateTransitionResponseCode;
import com.dortavik.finance.pojo.EntityAction;
import com.dortavik.finance.repository.mysql.EntityActionLedgerRepository;
import org.joda.time.DateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import java.util.List;
import java.util.stream.Collectors;

/** Plain stand-in for the maker's approval engine: any signed-in user may make the move; the move is written to the ledger. */
@Service
public class EntityApprovalService {

    @Autowired
    private EntityActionLedgerRepository entityActionLedgerRepository;

    public StateTransitionResponseCode getEntityApproval(EntityAction action) {
        String email = UserContext.current().getEmail();
        if (email == null) {
            return StateTransitionResponseCode.NOT_ALLOWED;
        }
        entityActionLedgerRepository.save(EntityActionLedger.builder()
                .entityCode(action.getEntityCode())
                .entityType(action.getEntityType() == null ? null : action.getEntityType().name())
                .fromStateCode(action.getFromStateCode())
                .toStateCode(action.getToStateCode())
                .fromStateName(action.getFromStateCode())
                .toStateName(action.getToStateCode())
                .remarks(action.getRemarks())
                .createdBy(email)
                .createdTimestamp(DateTime.now())
                .build());
        return StateTransitionResponseCode.SUCCESS;
    }

    public List<EntityActionLedgerDTO> getEntityLedger(String entityCode, String entityTypeName) {
        return entityActionLedgerRepository.findByEntityCodeAndEntityTypeOrderByIdAsc(entityCode, entityTypeName)
                .stream().map(EntityApprovalService::toDTO).collect(Collectors.toList());
    }

    private static EntityActionLedgerDTO toDTO(EntityActionLedger row) {
        EntityActionLedgerDTO dto = new EntityActionLedgerDTO();
        dto.setFromStateCode(row.getFromStateCode());
        dto.setToStateCode(row.getToStateCode());
        dto.setFromStateName(row.getFromStateName());
        dto.setToStateName(row.getToStateName());
        dto.setEntityCode(row.getEntityCode());
        dto.setEntityType(row.getEntityType());
        dto.setRemarks(row.getRemarks());
        dto.setCreatedBy(row.getCreatedBy());
        dto.setCreatedTimestamp(row.getCreatedTimestamp() == null ? null : row.getCreatedTimestamp().getMillis());
        return dto;
    }
}
