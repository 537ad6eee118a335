/*
 * RP commercial charge extended with a group type and parallel client-code and pin-code lists,
 * from which getCodeByType reads one code per index.
 */
package com.dortavik.compass.vendorcontractapi.dto.rp;

import com.dortavik.compass.vendorcontractapi.constants.Constants;
import com.dortavik.compass.vendorcontractapi.enums.ExceptionalGroupType;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class RPExceptionalCommercialDTO extends RPCommercialChargeDTO {

    private ExceptionalGroupType exceptionalGroupType;

    private List<String> clientCodes;

    private List<String> pinCodes;

    /**
     * The type picks the list. For CLIENT_PIN_CODE, i must index both lists: clientCodes [C1] and
     * pinCodes [560001] with i=0 give C1, then COLON, then 560001. A null type throws.
     */
    public String getCodeByType(Integer i) {
        switch (this.exceptionalGroupType) {
            case PIN_CODE:
                return pinCodes.get(i);
            case CLIENT_CODE:
                return clientCodes.get(i);
            case CLIENT_PIN_CODE:
                return clientCodes.get(i) + Constants.COLON + pinCodes.get(i);
            default:
                return null;
        }
    }
}
