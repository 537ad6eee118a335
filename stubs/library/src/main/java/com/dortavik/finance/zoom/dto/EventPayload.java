// Stand-in for the maker's finance library: only the members this service calls.
package com.dortavik.finance.zoom.dto;

import lombok.Data;

import com.dortavik.finance.zoom.enums.ZoomEventType;

@Data
public class EventPayload {
    private ZoomEventType eventType;
    private String payload;
}
