// Stand-in for the maker's meta store service: states, pincodes and ZOOM locations from the data file.
package com.dortavik.compass.stubs.hosts;

import com.dortavik.finance.response.Response;
import com.dortavik.meta.dtos.LocationDTO;
import com.dortavik.meta.dtos.PincodeDTO;
import com.dortavik.meta.dtos.StateDTO;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RestController
@RequestMapping("/meta")
public class MetaStoreController {

    private final StubData data;

    public MetaStoreController(StubData data) {
        this.data = data;
    }

    /** Upper-case state code -> state. All states of the file are active, so activeOnly changes nothing. */
    @GetMapping("/state/map")
    public Response<Map<String, StateDTO>> stateMap(
            @RequestParam(value = "activeOnly", required = false) Boolean activeOnly) {
        Map<String, StateDTO> states = new LinkedHashMap<>();
        data.getStates().forEach(s -> states.put(s.getCode().toUpperCase(), s));
        return new Response<>(states);
    }

    @GetMapping("/location")
    public Response<List<LocationDTO>> locations() {
        return new Response<>(data.getZoomLocations());
    }

    @GetMapping("/pincode/{pincode}")
    public Response<PincodeDTO> pincode(@PathVariable("pincode") String pincode) {
        return new Response<>(data.getPincodes().stream()
                .filter(p -> p.getPincode().equals(pincode.trim()))
                .findFirst().orElse(null));
    }
}
