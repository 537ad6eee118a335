// Stand-in for the maker's prime location service: the PRIME locations of the data file, as a bare list.
package com.dortavik.compass.stubs.hosts;

import com.dortavik.compass.vendorcontractapi.dto.PrimeLocationResponseDTO;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

import java.util.List;

@RestController
public class PrimeLocationController {

    private final StubData data;

    public PrimeLocationController(StubData data) {
        this.data = data;
    }

    @GetMapping("/prime/locations")
    public List<PrimeLocationResponseDTO> locations() {
        return data.getPrimeLocations();
    }
}
