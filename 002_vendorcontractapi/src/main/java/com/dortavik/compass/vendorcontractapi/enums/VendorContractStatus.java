/*
 * Defines the lifecycle states of a vendor contract, each with a display name, and maps approval
 * states to user group names. getGroupByContractStatus chooses a list of role prefixes for a
 * status. It passes that list with the expense type to generateGroup, which joins each prefix with
 * the lowercased expense type name. getWaterMarkedStatuses returns the pending approval statuses
 * for an expense type and builds a new mutable set on each call.
 */
package com.dortavik.compass.vendorcontractapi.enums;

import com.dortavik.vms.enums.ExpenseType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public enum VendorContractStatus {
    CREATED("Created"),
    PENDING_LEGAL_CHECK("Pending Legal Check"),
    PENDING_OPERATIONS_APPROVAL("Pending Operations Approval"),
    PENDING_EXPENSE_OWNER_APPROVAL("Pending Expense Owner Approval"),
    PENDING_FINANCE_APPROVAL("Pending Finance Approval"),
    PENDING_LEGAL_APPROVAL("Pending Legal Approval"),
    PENDING_SIGNED_CONTRACT_UPLOAD("Pending Signed Contract Upload"),
    PENDING_CONTRACT_VERIFICATION("Pending Contract Verification"),
    APPROVED("Approved"),
    REJECTED("Rejected"),
    ACTIVE("Active"),
    DISCARDED("Discarded"),
    EXPIRED("Expired");

    private String name;

    VendorContractStatus(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * These are role prefixes for building group names. generateGroup lowercases them again, so
     * they already match the case of its output.
     */
    public static final String LEGAL_EXECUTIVE = "legal_executive";
    public static final String LEGAL_MANAGER = "legal_manager";
    public static final String LEGAL_HEAD = "legal_head";

    public static final String OPS_MANAGER = "ops_manager";
    public static final String BUSINESS_HEAD = "business_head";

    public static final String FINANCE_MANAGER = "finance_manager";
    public static final String FINANCE_VP = "finance_vp";
    public static final String CFO = "cfo";


    /**
     * Each call returns a fresh HashSet, so a caller can change it without affecting other
     * callers. FAUJI leaves out PENDING_LEGAL_APPROVAL, which every other expense type includes. A
     * null expenseType throws NullPointerException.
     */
    public static Set<VendorContractStatus> getWaterMarkedStatuses(ExpenseType expenseType) {
        switch (expenseType) {
            case FAUJI:
                return new HashSet<>(
                        Arrays.asList(
                                PENDING_OPERATIONS_APPROVAL,
                                PENDING_EXPENSE_OWNER_APPROVAL,
                                PENDING_FINANCE_APPROVAL));
            default:
                return new HashSet<>(
                        Arrays.asList(
                                PENDING_OPERATIONS_APPROVAL,
                                PENDING_EXPENSE_OWNER_APPROVAL,
                                PENDING_FINANCE_APPROVAL,
                                PENDING_LEGAL_APPROVAL));
        }
    }

    /**
     * Operations approval, expense owner approval and signed contract upload all use the ops
     * manager and business head prefixes. Legal approval goes only to the legal head.
     */
    public static List<String> getGroupByContractStatus(VendorContractStatus status, ExpenseType expenseType) {
        switch (status) {
            case PENDING_LEGAL_CHECK:
                return generateGroup(
                        Arrays.asList(LEGAL_EXECUTIVE, LEGAL_MANAGER, LEGAL_HEAD), expenseType);
            case PENDING_OPERATIONS_APPROVAL:
                return generateGroup(Arrays.asList(OPS_MANAGER, BUSINESS_HEAD), expenseType);
            case PENDING_EXPENSE_OWNER_APPROVAL:
                return generateGroup(Arrays.asList(OPS_MANAGER, BUSINESS_HEAD), expenseType);
            case PENDING_FINANCE_APPROVAL:
                return generateGroup(Arrays.asList(FINANCE_MANAGER, FINANCE_VP, CFO), expenseType);
            case PENDING_LEGAL_APPROVAL:
                return generateGroup(Arrays.asList(LEGAL_HEAD), expenseType);
            case PENDING_SIGNED_CONTRACT_UPLOAD:
                return generateGroup(Arrays.asList(OPS_MANAGER, BUSINESS_HEAD), expenseType);
            // This case names the same three legal roles as the legal check case but in a
            // different order, so the list it returns is ordered differently.
            case PENDING_CONTRACT_VERIFICATION:
                return generateGroup(Arrays.asList(LEGAL_MANAGER, LEGAL_EXECUTIVE, LEGAL_HEAD), expenseType);
            // CREATED, APPROVED, REJECTED, ACTIVE, DISCARDED and EXPIRED get an empty mutable list
            // rather than null.
            default:
                return new ArrayList<>();
        }
    }

    /**
     * For example, prefixes [ops_manager, business_head] with expense type SECURITY yield
     * [ops_manager_security, business_head_security]. Output order follows the input list.
     */
    private static List<String> generateGroup(List<String> groupPrefixes,
                                              ExpenseType expenseType) {

        return groupPrefixes.stream()
                .map(groupPrefix -> String.format("%s_%s", groupPrefix.toLowerCase(),
                                                  expenseType.name().toLowerCase()))
                .collect(Collectors.toList());
    }
}
