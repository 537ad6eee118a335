// Stand-in for the maker's meta store library: only the members this service calls.
package com.dortavik.meta.dtos;

public enum LocationType {
    HUB,
    BRANCH,
    GATEWAY
}
