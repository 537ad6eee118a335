/*
 * Metadata record for one stored file, holding its owning entity, original name, hash, status,
 * uploader, creation time and active flag. Lombok supplies a builder and both constructors, and
 * the accessors are written by hand.
 */
package com.dortavik.compass.vendorcontractapi.dto;

import com.dortavik.compass.vendorcontractapi.enums.ContractDocumentStatus;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.NoArgsConstructor;

@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DocumentMetaDataDTO {
    /**
     * Unlike the other fields, id is public, so it can be read or set both directly and through
     * getId and setId.
     */
    public Long id;
    private String entityType;
    private String entityIdentifier;
    private String originalFileName;
    private String fileHash;
    private ContractDocumentStatus status;
    private String username;
    private Long createdAt;
    /**
     * A Boolean wrapper, so besides true and false it can be null when never set; the getIsActive
     * and setIsActive names make the bean property name isActive.
     */
    private Boolean isActive;
    public Long getId() {
        return id;
    }
    public String getEntityType() {
        return entityType;
    }
    public String getEntityIdentifier() {
        return entityIdentifier;
    }
    public String getOriginalFileName() {
        return originalFileName;
    }
    public String getFileHash() {
        return fileHash;
    }
    public ContractDocumentStatus getStatus() {
        return status;
    }
    public String getUsername() {
        return username;
    }
    public Long getCreatedAt() {
        return createdAt;
    }
    public Boolean getIsActive() {
        return isActive;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }
    public void setEntityIdentifier(String entityIdentifier) {
        this.entityIdentifier = entityIdentifier;
    }
    public void setOriginalFileName(String originalFileName) {
        this.originalFileName = originalFileName;
    }
    public void setFileHash(String fileHash) {
        this.fileHash = fileHash;
    }
    public void setStatus(ContractDocumentStatus status) {
        this.status = status;
    }
    public void setUsername(String username) {
        this.username = username;
    }
    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }
    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }
}
