/*
 * Maps ou_details rows, each tying an OU code and type under a line of business to a row of
 * another table. That row is named by the tableName enum plus the tableId number. This class
 * declares no @Where filter and no @SQLDelete of its own.
 */
package com.dortavik.compass.vendorcontract.entity.mysql;

import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity;
import com.dortavik.compass.vendorcontractapi.enums.LineOfBusiness;
import com.dortavik.compass.vendorcontractapi.enums.OUEntityName;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(
    name = "ou_details"
)
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
public class OUDetails extends BaseAuditableEntity {
   @Column(name = "line_of_business")
   @Enumerated(EnumType.STRING)
   private LineOfBusiness lineOfBusiness;
   @Column(name = "ou_code")
   private String ouCode;
   @Column(name = "ou_type")
   private String ouType;
   /**
    * The column stores the OUEntityName constant's name as text. Renaming a constant therefore
    * leaves existing rows unreadable as that enum.
    */
   @Column(name = "table_name")
   @Enumerated(EnumType.STRING)
   private OUEntityName tableName;
   /**
    * A plain Long rather than an association, so JPA never checks that the row tableName and
    * tableId point to exists.
    */
   @Column(name = "table_id")
   private Long tableId;
}
