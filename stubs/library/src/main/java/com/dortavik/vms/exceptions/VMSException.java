// Stand-in for the maker's VMS library: only the members this service calls.
package com.dortavik.vms.exceptions;

public class VMSException extends RuntimeException {

    private final Integer errorCode;

    public VMSException(String message) {
        super(message);
        this.errorCode = null;
    }

    public VMSException(Integer errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public Integer getErrorCode() {
        return errorCode;
    }
}
