// Stand-in for the maker's notification library: only the members this service calls.
package com.dortavik.notification.common.request;

import lombok.Data;

import java.util.List;

@Data
public class SendEmailRequest {
    private String clientCode;
    private List<String> to;
    private String from;
    private String subject;
    private String body;
}
