// Stand-in for the maker's finance library: only the members this service calls.
package com.dortavik.finance.entity.mysql;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.hibernate.annotations.Type;
import org.joda.time.DateTime;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "entity_action_ledger")
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class EntityActionLedger {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String entityCode;
    private String entityType;
    private String fromStateCode;
    private String toStateCode;
    private String fromStateName;
    private String toStateName;
    private String remarks;
    private String createdBy;

    @Type(type = "com.dortavik.compass.vendorcontract.entity.mysql.JodaDateTimeAsMillis")
    private DateTime createdTimestamp;
}
