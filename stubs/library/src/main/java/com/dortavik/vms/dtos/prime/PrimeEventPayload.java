// Stand-in for the maker's VMS library: only the members this service calls.
package com.dortavik.vms.dtos.prime;

import lombok.Data;

@Data
public class PrimeEventPayload {

    private String payload;
    private CompassPrimeEventType compassPrimeEventType;
    private Long eventCreationTimestamp;

    public enum CompassPrimeEventType {
        VENDOR_CONTRACT
    }
}
