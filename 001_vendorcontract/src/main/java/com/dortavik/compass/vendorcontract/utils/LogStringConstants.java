/*
 * Holds a log pattern whose two {} slots take a notification request and its response; the class
 * cannot be instantiated.
 */
package com.dortavik.compass.vendorcontract.utils;

public final class LogStringConstants {

  private LogStringConstants() {
    throw new UnsupportedOperationException(
        "This is a utility class and cannot be instantiated");
  }

  public static final String INFO_NOTIFICATION_API_RESPONSE_LOG = "response from notification api for "
      + "request:{}  response: {}.";

}
