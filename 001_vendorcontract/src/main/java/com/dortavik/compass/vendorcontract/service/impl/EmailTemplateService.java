/*
 * Loads one active mail template by its code and copies code, subject, body and sender address
 * into the finance library's EmailTemplateDTO. A missing or inactive code fails with
 * VendorContractException rather than returning null.
 */
package com.dortavik.compass.vendorcontract.service.impl;

import com.dortavik.compass.vendorcontract.entity.mysql.EmailTemplate;
import com.dortavik.compass.vendorcontract.repository.mysql.EmailTemplateRepository;
import com.dortavik.compass.vendorcontractapi.exceptions.VendorContractException;
import com.dortavik.finance.dto.EmailTemplateDTO;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Mail templates by code, from the email_template table.
 */
@Service
public class EmailTemplateService {

  @Autowired private EmailTemplateRepository emailTemplateRepository;

  public EmailTemplateDTO getByCode(String code) {
    // With several active rows for one code, the first the repository returns is used.
    EmailTemplate template = emailTemplateRepository.findFirstByCodeAndIsActiveIsTrue(code);
    if (template == null) {
      throw new VendorContractException("No email template " + code);
    }
    // Only these four fields are carried over; anything else on the entity does not reach the
    // mail.
    EmailTemplateDTO emailTemplateDTO = new EmailTemplateDTO();
    emailTemplateDTO.setTemplateCode(template.getCode());
    emailTemplateDTO.setSubject(template.getSubject());
    emailTemplateDTO.setBody(template.getBody());
    emailTemplateDTO.setFromEmail(template.getFromEmail());
    return emailTemplateDTO;
  }
}
