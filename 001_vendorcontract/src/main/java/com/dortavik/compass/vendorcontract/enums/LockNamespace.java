/*
 * Enumerates lock namespaces, with SCHEDULE_TASK as the only constant.
 */
package com.dortavik.compass.vendorcontract.enums;

public enum LockNamespace {
  SCHEDULE_TASK;
}
