/*
 * Pairs a vendor code with a map from each expense type to a Boolean active flag. Lombok supplies
 * accessors, an empty constructor and an all-field constructor.
 */
package com.dortavik.compass.vendorcontractapi.dto.zoom;

import com.dortavik.vms.enums.ExpenseType;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.Map;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class VendorActiveUserDTO {

    private String vendorCode;

    private Map<ExpenseType, Boolean> expenseTypeVsActive;
}
