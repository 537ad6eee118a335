// Stand-in for the maker's user management service: the approvers of a contract status, by the groups in the data file.
package com.dortavik.compass.stubs.hosts;

import com.dortavik.compass.vendorcontractapi.enums.VendorContractStatus;
import com.dortavik.vms.dtos.UserDTO;
import com.dortavik.vms.enums.ExpenseType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import java.util.List;
import java.util.stream.Collectors;

@RestController
public class UserManagementController {

    private final StubData data;

    public UserManagementController(StubData data) {
        this.data = data;
    }

    /** The users holding one of the groups VendorContractStatus names for this status and expense type. */
    @GetMapping("/users/approvers")
    public List<UserDTO> approvers(@RequestParam("contractStatus") VendorContractStatus contractStatus,
                                   @RequestParam("expenseType") ExpenseType expenseType) {
        List<String> groups = VendorContractStatus.getGroupByContractStatus(contractStatus, expenseType);
        return data.getUsers().stream()
                .filter(u -> u.getGroups().stream().anyMatch(groups::contains))
                .map(u -> {
                    UserDTO dto = new UserDTO();
                    dto.setEmail(u.getEmail());
                    dto.setName(u.getName());
                    return dto;
                })
                .collect(Collectors.toList());
    }
}
