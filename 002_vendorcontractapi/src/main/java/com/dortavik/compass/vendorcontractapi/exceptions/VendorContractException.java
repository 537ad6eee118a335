/*
 * An unchecked exception that carries an application error code and message, with Lombok-generated
 * getters, setters, equality and toString.
 */
package com.dortavik.compass.vendorcontractapi.exceptions;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
public class VendorContractException extends RuntimeException {

  /**
   * Stays null when the message-only constructor is used.
   */
  private Integer appErrorCode;
  private String appErrorMessage;

  /** All args constructor. */
  public VendorContractException(Integer appErrorCode, String appErrorMessage) {
    // Passing the message to the superclass makes getMessage() return the same text as
    // appErrorMessage.
    super(appErrorMessage);
    this.appErrorCode = appErrorCode;
    this.appErrorMessage = appErrorMessage;
  }

  /** Message only constructor; the error code stays unset. */
  public VendorContractException(String appErrorMessage) {
    super(appErrorMessage);
    this.appErrorMessage = appErrorMessage;
  }
}
