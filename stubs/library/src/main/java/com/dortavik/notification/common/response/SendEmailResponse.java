// Stand-in for the maker's notification library: only the members this service calls.
package com.dortavik.notification.common.response;

import lombok.Data;

@Data
public class SendEmailResponse {
    private String messageId;
    private String status;
}
