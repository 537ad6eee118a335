// Stand-in for the maker's finance library: only the members this service calls.
package com.dortavik.finance.enums;

public enum StateTransitionResponseCode {
    SUCCESS,
    NOT_ALLOWED
}
