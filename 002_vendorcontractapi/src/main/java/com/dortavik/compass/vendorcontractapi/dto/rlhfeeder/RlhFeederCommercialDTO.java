/*
 * Groups a feeder contract's commercial terms: the base and fallback charge criteria, a route
 * list, and km, weight and Fsc blocks, with @Data generating accessors, equals, hashCode and
 * toString.
 */
package com.dortavik.compass.vendorcontractapi.dto.rlhfeeder;

import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.RlhFeederBaseChargeCriteria;
import com.dortavik.compass.vendorcontractapi.enums.rlhfeeder.RlhFeederFallbackChargeCriteria;

import java.util.List;

import lombok.Data;

@Data
public class RlhFeederCommercialDTO {
    private RlhFeederBaseChargeCriteria baseChargeCriteria;
    private RlhFeederFallbackChargeCriteria fallbackChargeCriteria;
    /**
     * Left null by default; no empty list is created.
     */
    private List<RlhFeederRouteCommercialDTO> routeCommercialDTOs;
    private RlhFeederKmCommercialDTO kmCommercialDTO;
    private RlhFeederWeightCommercialDTO weightCommercialDTO;
    private RlhFeederFscCommercialDTO fscCommercialDTO;
}
