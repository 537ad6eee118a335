package com.dortavik.compass.vendorcontract.service.impl;

import com.dortavik.compass.vendorcontract.service.SSOSuperTokenFetcherService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * The service account keeps no session of its own between token fetches: each fetch logs in
 * afresh, so there is nothing to reset but to note it.
 */
@Service
public class SSOSuperTokenFetcherServiceImpl implements SSOSuperTokenFetcherService {

  private static final Logger log = LoggerFactory.getLogger(SSOSuperTokenFetcherServiceImpl.class);

  @Override
  public void resetUserSession() {
    log.info("fetching a fresh SSO token for the service account");
  }
}
