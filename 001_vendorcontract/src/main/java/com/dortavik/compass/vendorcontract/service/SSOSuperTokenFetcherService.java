package com.dortavik.compass.vendorcontract.service;

/**
 * Called before every fresh SSO token fetch of the service account.
 */
public interface SSOSuperTokenFetcherService {
  void resetUserSession();
}
