/*
 * Spring Data JPA repository for remarks.
 */
package com.dortavik.compass.vendorcontract.repository.mysql;

import com.dortavik.compass.vendorcontract.entity.mysql.Remark;
import java.util.List;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;

public interface RemarkRepository extends JpaRepository<Remark, Long> {
  /**
   * Any one remark with this hash, or null.
   */
  Remark findFirstByFileHash(String fileHash);

  /**
   * The Pageable sets the page size, the offset and any sort order.
   */
  List<Remark> findByEntityIdentifier(String entityIdentifier, Pageable pageable);
}
