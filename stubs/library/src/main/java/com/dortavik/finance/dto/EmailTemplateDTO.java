// Stand-in for the maker's finance library: only the members this service calls.
package com.dortavik.finance.dto;

import lombok.Data;

@Data
public class EmailTemplateDTO {
    private String templateCode;
    private String subject;
    private String body;
    private String fromEmail;
}
