package com.dortavik.compass.vendorcontractapi.dto.zoom;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Envelope of the answers sent to Zoom: the payload, a status such as "SUCCESS", and an error
 * message when there is one.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ZoomResponse<T> {

  private T response;
  private String status;
  private String errorMessage;
}
