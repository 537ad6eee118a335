/*
 * Spring Data JPA repository for e-mail templates.
 */
package com.dortavik.compass.vendorcontract.repository.mysql;

import com.dortavik.compass.vendorcontract.entity.mysql.EmailTemplate;
import org.springframework.data.jpa.repository.JpaRepository;

public interface EmailTemplateRepository extends JpaRepository<EmailTemplate, Long> {
  /**
   * Only active templates match; null when there is none.
   */
  EmailTemplate findFirstByCodeAndIsActiveIsTrue(String code);
}
