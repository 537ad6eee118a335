/*
 * Feign client that posts e-mail requests to the notification service at notification.url and gets
 * the send result back inside a Response wrapper.
 */
package com.dortavik.compass.vendorcontract.client;

import com.dortavik.compass.vendorcontract.utils.Constants;
import com.dortavik.finance.response.Response;
import com.dortavik.notification.common.request.SendEmailRequest;
import com.dortavik.notification.common.response.SendEmailResponse;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;

/**
 * Notification service. clientCode names the calling service (Constants.SERVICE_NAME).
 */
@FeignClient(name = "notification", url = "${notification.url}")
public interface NotificationClient {

  /**
   * The clientCode travels in the header named by Constants.X_USER_AGENT, and the request goes as
   * the JSON body.
   */
  @PostMapping("/notification/email")
  Response<SendEmailResponse> sendEmail(@RequestHeader(Constants.X_USER_AGENT) String clientCode,
      @RequestBody SendEmailRequest request);
}
