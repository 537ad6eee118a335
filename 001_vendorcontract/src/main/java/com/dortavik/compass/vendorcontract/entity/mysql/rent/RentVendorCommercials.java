/*
 * JPA entity for the rent_vendor_commercials table that stores a monthly rental amount for one
 * vendor contract mapping. The link uses the vendor_contract_mapping_id foreign key. Audit columns
 * come from the base entity, and Lombok generates the builder, accessors and both constructors.
 */
package com.dortavik.compass.vendorcontract.entity.mysql.rent;

import com.dortavik.compass.vendorcontract.entity.mysql.VendorContractMapping;
import com.dortavik.compass.vendorcontract.entity.mysql.base.BaseAuditableEntity;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "rent_vendor_commercials")
@Builder
@AllArgsConstructor
@Getter
@Setter
@NoArgsConstructor
public class RentVendorCommercials extends BaseAuditableEntity {

    @Column(name = "monthly_rental_amount")
    private BigDecimal monthlyRentalAmount;

    /**
     * This table holds the foreign key, so this is the owning side. No cascade is set, so the
     * mapping must already be persisted before this row is saved.
     */
    @OneToOne
    @JoinColumn(name = "vendor_contract_mapping_id")
    private VendorContractMapping vendorContractMapping;

}
