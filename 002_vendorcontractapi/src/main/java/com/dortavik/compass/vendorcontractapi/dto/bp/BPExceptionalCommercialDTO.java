/*
 * Extends a commercial charge with an exceptional commercial type and a group of client codes, pin
 * codes or both. getCodeByType returns the code at one index for the selected group.
 */
package com.dortavik.compass.vendorcontractapi.dto.bp;

import com.dortavik.compass.vendorcontractapi.constants.Constants;
import com.dortavik.compass.vendorcontractapi.enums.ExceptionalGroupType;
import com.dortavik.compass.vendorcontractapi.enums.bp.CommercialType;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@EqualsAndHashCode(callSuper = true)
@Data
@AllArgsConstructor
@NoArgsConstructor
public class BPExceptionalCommercialDTO extends BPCommercialChargeDTO {

  private CommercialType exceptionalCommercialType;

  private ExceptionalGroupType exceptionalGroupType;

  private List<String> clientCodes;

  private List<String> pinCodes;

  // Returns the code at the given index for the group type; client+pin codes are joined with ':'
  public String getCodeByType(Integer i) {
    // A null group type makes this switch throw NullPointerException, and an index past a list's
    // end throws from List.get.
    switch (exceptionalGroupType) {
      case CLIENT_CODE:
        return clientCodes.get(i);
      case PIN_CODE:
        return pinCodes.get(i);
      case CLIENT_PIN_CODE:
        // Both lists are read at the same index, so they must be aligned pairwise.
        return clientCodes.get(i) + Constants.COLON + pinCodes.get(i);
      default:
        return null;
    }
  }
}
