/*
 * Describes a remark on an entity given by name, identifier and status, with an uploaded
 * attachment, its hash and original file name, the username and a creation time.
 */
package com.dortavik.compass.vendorcontractapi.dto;

import org.springframework.web.multipart.MultipartFile;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class RemarkDTO {
  /**
   * Primitive long, so an unset id reads as 0, not null.
   */
  private long id;
  private String entityName;
  private String entityIdentifier;
  private String entityStatus;
  private String remark;
  private MultipartFile attachment;
  private String fileHash;
  private String originalFileName;
  private String username;
  private Long createdAt;
}
