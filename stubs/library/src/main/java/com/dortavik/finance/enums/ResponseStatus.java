// Stand-in for the maker's finance library: only the members this service calls.
package com.dortavik.finance.enums;

public enum ResponseStatus {
    BAD_REQUEST(400);

    private final Integer errorCode;

    ResponseStatus(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public Integer getErrorCode() {
        return errorCode;
    }
}
