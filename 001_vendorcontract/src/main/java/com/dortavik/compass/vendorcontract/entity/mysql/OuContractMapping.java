/*
 * Maps ou_contract_mapping rows, linking an OU (code, type, site, line of business) to a
 * VendorContract with a charge basis and service end date. It also owns an optional fauji
 * commercial record and a list of manpower service charges. Both child tables hold the foreign key
 * back through their ouContractMapping field. Both are loaded lazily, cascade every operation and
 * load only rows whose is_active is 1. Java serialization of the entity is refused in both
 * directions.
 */
package com.dortavik.compass.vendorcontract.entity.mysql;

import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity;
import com.dortavik.compass.vendorcontract.entity.mysql.fauji.FaujiContractCommercial;
import com.dortavik.compass.vendorcontract.entity.mysql.manpower.ManpowerServicesCharge;
import com.dortavik.compass.vendorcontractapi.enums.ChargeBasis;
import com.dortavik.compass.vendorcontractapi.enums.LineOfBusiness;

import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Where;

@Entity
@Table(
    name = "ou_contract_mapping"
)
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
public class OuContractMapping extends BaseAuditableEntity {

  @Column(name = "line_of_business")
  @Enumerated(EnumType.STRING)
  private LineOfBusiness lineOfBusiness;

  @Column(name = "ou_code")
  private String ouCode;

  @Column(name = "ou_type")
  private String ouType;

  @Column(name = "service_end_date")
  private Long serviceEndDate;

  @Column(name = "charge_basis")
  @Enumerated(EnumType.STRING)
  private ChargeBasis chargeBasis;

  @Column(name = "site_code")
  private String siteCode;

  /**
   * mappedBy puts the foreign key on FaujiContractCommercial. The child's ouContractMapping field
   * must be set, or the link is not written even though the save cascades to it.
   */
  @OneToOne(
      mappedBy = "ouContractMapping",
      fetch = FetchType.LAZY,
      cascade = CascadeType.ALL
  )
  @Where(clause = "is_active = 1")
  private FaujiContractCommercial faujiContractCommercial;

  @OneToMany(
      mappedBy = "ouContractMapping",
      fetch = FetchType.LAZY,
      cascade = CascadeType.ALL
  )
  @Where(clause = "is_active = 1")
  private List<ManpowerServicesCharge> manpowerServicesCharges;

  @ManyToOne
  @JoinColumn(name = "vendor_contract_id")
  private VendorContract vendorContract;

  // Java serialization is not supported for this entity
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    // Throws before any field is read, so any attempt to rebuild this object from an
    // ObjectInputStream fails.
    throw new NotSerializableException("com.dortavik.compass.vendorcontract.entity.mysql.OuContractMapping");
  }

  private void writeObject(ObjectOutputStream out) throws IOException {
    // Serializing any object graph that reaches this entity fails here, so it cannot be sent
    // through Java serialization.
    throw new NotSerializableException("com.dortavik.compass.vendorcontract.entity.mysql.OuContractMapping");
  }

}
