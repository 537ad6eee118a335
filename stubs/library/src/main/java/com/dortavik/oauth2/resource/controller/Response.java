// Stand-in for the maker's oauth2 resource library: only the members this service calls.
package com.dortavik.oauth2.resource.controller;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class Response<T> {

    private RequestStatus status;
    private String errorMessage;
    private T response;

    public enum RequestStatus {
        SUCCESS,
        FAILURE
    }
}
