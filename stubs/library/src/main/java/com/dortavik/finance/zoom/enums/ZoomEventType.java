// Stand-in for the maker's finance library: only the members this service calls.
package com.dortavik.finance.zoom.enums;

public enum ZoomEventType {
    VENDOR_ACTIVE_EVENT
}
