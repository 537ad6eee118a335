/*
 * Carries one vendor's activity details for a single expense type: vendor and OU codes, route,
 * service request type, vehicle type, timestamp and an allowService flag. Lombok @Data generates
 * its accessors, equals, hashCode and toString.
 */
package com.dortavik.compass.vendorcontractapi.dto.zoom;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.dortavik.compass.vendorcontractapi.dto.rlhfeeder.RouteDTO;
import com.dortavik.compass.vendorcontractapi.enums.bp.ServiceRequestType;
import com.dortavik.vms.enums.ExpenseType;
import lombok.Data;

@Data
public class VendorActiveDTO {

    private ExpenseType expenseType;

    private String vendorCode;

    private String ouCode;

    private RouteDTO route;

    private ServiceRequestType serviceRequestType;

    private String vehicleType;

    private Long timestamp;

    private Boolean allowService;

    /**
     * Jackson skips siteCode when reading and writing JSON, so it can only be set from code.
     */
    @JsonIgnore
    private String siteCode;
}
