// Stand-in for the data behind the maker's services: the vendors, sites, states, pincodes, locations and users of stubs/data.json.
package com.dortavik.compass.stubs.hosts;

import com.dortavik.compass.vendorcontractapi.dto.PrimeLocationResponseDTO;
import com.dortavik.meta.dtos.LocationDTO;
import com.dortavik.meta.dtos.PincodeDTO;
import com.dortavik.meta.dtos.StateDTO;
import com.dortavik.vms.dtos.AddressDTO;
import com.dortavik.vms.enums.ExpenseType;
import com.fasterxml.jackson.databind.ObjectMapper;
import lombok.Data;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The data file, read once at start. */
@Data
public class StubData {

    private List<User> users = new ArrayList<>();
    private List<StateDTO> states = new ArrayList<>();
    private List<PincodeDTO> pincodes = new ArrayList<>();
    private List<LocationDTO> zoomLocations = new ArrayList<>();
    private List<PrimeLocationResponseDTO> primeLocations = new ArrayList<>();
    private List<Vendor> vendors = new ArrayList<>();

    public static StubData load(File file) throws IOException {
        return new ObjectMapper().readValue(file, StubData.class);
    }

    @Data
    public static class User {
        private String email;
        private String name;
        private String password;
        private List<String> roles = new ArrayList<>();
        private List<String> groups = new ArrayList<>();
    }

    @Data
    public static class Vendor {
        private String code;
        private String name;
        private String parentCode;
        private String legalEntityName;
        private List<Site> sites = new ArrayList<>();
    }

    @Data
    public static class Site {
        private String code;
        private String name;
        private AddressDTO billingAddress;
        private List<SiteExpense> expenses = new ArrayList<>();
    }

    @Data
    public static class SiteExpense {
        private ExpenseType expenseType;
        private boolean allowService;
    }
}
