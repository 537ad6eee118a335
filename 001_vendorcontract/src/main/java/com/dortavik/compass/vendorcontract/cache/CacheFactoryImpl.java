/*
 * Keeps reference data and an SSO token in Hazelcast structures shared across the cluster: a token
 * list, a state code map, prime and zoom location maps, and a feeder vehicle map keyed by vehicle
 * id. init runs once after injection, storing a fresh token and then filling every map, and
 * refresh repeats the map loads. Lookups read the maps directly; state lookups reload on a miss
 * and vehicle lookups reload on each call. Location and vehicle reloads replace map contents only
 * when the source returns entries, while the state reload merges.
 */
package com.dortavik.compass.vendorcontract.cache;

import com.hazelcast.core.HazelcastInstance;
import com.dortavik.compass.vendorcontract.client.MetaStoreClient;
import com.dortavik.compass.vendorcontract.client.PrimeLocationClient;
import com.dortavik.compass.vendorcontract.config.HazelCastConfig;
import com.dortavik.compass.vendorcontract.service.RlhFeederVehicleService;
import com.dortavik.compass.vendorcontract.service.SSOSuperTokenFetcherService;
import com.dortavik.compass.vendorcontract.utils.Constants;
import com.dortavik.compass.vendorcontractapi.dto.PrimeLocationResponseDTO;
import com.dortavik.compass.vendorcontractapi.dto.VendorLocationDTO;
import com.dortavik.compass.vendorcontractapi.dto.rlhfeeder.RlhFeederVehicleDTO;
import com.dortavik.compass.vendorcontractapi.enums.LineOfBusiness;
import com.dortavik.meta.dtos.LocationDTO;
import com.dortavik.meta.dtos.StateDTO;
import com.dortavik.oauth2.resource.controller.Response;
import com.dortavik.oauth2.resource.service.SsoService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
@Primary
public class CacheFactoryImpl implements ICacheFactory {

    private static final Logger log = LoggerFactory.getLogger(CacheFactoryImpl.class);

    /**
     * Assigned in init to the Hazelcast list proxy; getSsoToken fetches the list by name again,
     * and its local variable shadows this field.
     */
    private static List<String> ssoToken;

    @Value("${sso.username}")
    private String ssoUsername;

    @Value("${sso.password}")
    private String ssoPassword;

    @Autowired
    private HazelcastInstance hazelcastInstance;

    @Autowired
    private SSOSuperTokenFetcherService ssoSuperTokenFetcherService;

    @Autowired
    private SsoService ssoService;

    @Autowired
    private MetaStoreClient metaStoreClient;

    @Autowired
    private PrimeLocationClient primeLocationClient;

    @Autowired
    private RlhFeederVehicleService rlhFeederVehicleService;

    @PostConstruct
    public void init() {
        log.info("Populating SSO Token...");
        ssoToken = hazelcastInstance.getList(HazelCastConfig.SSO_TOKEN);
        //make sure it is empty at the beginning
        ssoToken.clear();
        // Reset before every token request in this class, here and in both fetch paths of
        // getSsoToken.
        ssoSuperTokenFetcherService.resetUserSession();
        Response<String> response = ssoService.getUserAccessToken(ssoUsername, ssoPassword);
        // With a null response nothing is stored, so the first getSsoToken call finds the list
        // empty and fetches a token itself.
        if (response == null) {
            log.info(" SSO Response is null for user: {}", ssoUsername);
        } else {
            log.info(" SSO Response for user: {} is : {} {}", ssoUsername, response.getStatus(), response.getErrorMessage());
            // The payload is stored whatever the status is; getSsoToken checks it on its next call
            // and replaces it if the check fails.
            ssoToken.add(response.getResponse());
        }
        log.info("Populated Cache Factory");
        // Map loads come after the token because refreshLocations sends it as a bearer token.
        refreshStateMaps();
        refreshLocations();
        refreshRlhFeederVehicleMap();
    }

    /**
     * The token is element 0 of the shared list. It is checked on every call and replaced when the
     * check does not report SUCCESS or gives no answer. An empty list triggers a fetch.
     */
    @Override
    public String getSsoToken() {
        List<String> ssoTokenList = hazelcastInstance.getList(HazelCastConfig.SSO_TOKEN);
        String ssoToken = null;
        if (ssoTokenList != null && !ssoTokenList.isEmpty()) {
            ssoToken = ssoTokenList.get(0);
            Response<String> response = ssoService.checkUserAccessToken(ssoToken);
            if (response == null || !Response.RequestStatus.SUCCESS.equals(response.getStatus())) {
                // Clearing before adding keeps the list at one element, so index 0 is always the
                // current token.
                ssoTokenList.clear();
                ssoSuperTokenFetcherService.resetUserSession();
                ssoToken = ssoService.getUserAccessToken(ssoUsername, ssoPassword).getResponse();
                ssoTokenList.add(ssoToken);
            }
            return ssoToken;
        } else {
            ssoSuperTokenFetcherService.resetUserSession();
            ssoToken = ssoService.getUserAccessToken(ssoUsername, ssoPassword).getResponse();
            ssoTokenList.add(ssoToken);
        }
        return ssoToken;
    }

    @Override
    public String getBearerToken() {
        // Each call goes through getSsoToken and so makes a remote token check; refreshLocations
        // therefore checks twice.
        return Constants.BEARER_PREFIX + getSsoToken();
    }

    private void refreshStateMaps() {
        log.info("Populating City Maps...");
        Map<String, StateDTO> stateCodeMap = hazelcastInstance.getMap(HazelCastConfig.STATE_CODE_MAP);
        com.dortavik.finance.response.Response<Map<String, StateDTO>> stateCodeResponse = metaStoreClient.getStateCodeToDetailsMap(true);
        if (stateCodeResponse != null && stateCodeResponse.getResponse() != null) {
            // putAll merges, so codes missing from the new response stay in the map.
            stateCodeMap.putAll(stateCodeResponse.getResponse());
            log.info("Populated stateCodeMap...");
        }
    }

    @Override
    public void refreshLocations() {
        log.info("Getting locations...");
        Map<String, VendorLocationDTO> primeLocation = hazelcastInstance.getMap(HazelCastConfig.PRIME_LOCATIONS);
        Map<String, VendorLocationDTO> zoomLocation = hazelcastInstance.getMap(HazelCastConfig.ZOOM_LOCATIONS);
        // Prime entries are keyed by display name, which also becomes ouCode in the converted DTO.
        List<PrimeLocationResponseDTO> primeLocationResponseDTOList = primeLocationClient.getLocations(getBearerToken());

        // An empty response keeps the previous entries; only a non-empty list clears and reloads
        // the map.
        if (primeLocationResponseDTOList.size() > 0) {
            primeLocation.clear();
            primeLocationResponseDTOList.forEach(primeLocationResponseDTO -> {
                primeLocation.put(primeLocationResponseDTO.getDisplayName(), convert(primeLocationResponseDTO));
            });
        }

        List<LocationDTO> metaLocationList = metaStoreClient.fetchAllLocations(getBearerToken()).getResponse();

        // Zoom entries are keyed by location code, under the same keep-on-empty rule.
        if (metaLocationList.size() > 0) {
            zoomLocation.clear();
            metaLocationList.forEach(metaLocation -> {
                zoomLocation.put(metaLocation.getCode(), convert(metaLocation));
            });
        }
    }

    @Override
    public void refresh() {
        refreshStateMaps();
        refreshLocations();
        refreshRlhFeederVehicleMap();
    }

    /**
     * Reloads the vehicle map from rlhFeederVehicleService, clearing it only when the result is
     * non-empty. It returns the shared map itself so callers read the fresh contents.
     */
    private Map<String, RlhFeederVehicleDTO> refreshRlhFeederVehicleMap() {
        Map<String, RlhFeederVehicleDTO> vehicleTypeMap = hazelcastInstance.getMap(HazelCastConfig.RLH_FEEDER_VEHICLE);
        List<RlhFeederVehicleDTO> rlhFeederVehicleDTOS = rlhFeederVehicleService.get();
        if (!CollectionUtils.isEmpty(rlhFeederVehicleDTOS)) {
            vehicleTypeMap.clear();
            rlhFeederVehicleDTOS.forEach(vt -> {
                vehicleTypeMap.put(vt.getVehicleId(), vt);
            });
        }
        return vehicleTypeMap;
    }

    /**
     * Zoom conversion copies code, name, location type name and address; pincode is left unset.
     */
    private VendorLocationDTO convert(LocationDTO locationDTO) {
        return VendorLocationDTO.builder()
                .ouCode(locationDTO.getCode())
                .ouName(locationDTO.getName())
                .ouType(locationDTO.getLocationType().name())
                .address(locationDTO.getAddress())
                .build();
    }

    /**
     * Prime conversion uses node type, display name as ouCode, address and pin code; ouName is
     * left unset.
     */
    private VendorLocationDTO convert(PrimeLocationResponseDTO primeLocationResponseDTO) {
        return VendorLocationDTO.builder()
                .ouType(primeLocationResponseDTO.getNodeType())
                .ouCode(primeLocationResponseDTO.getDisplayName())
                .address(primeLocationResponseDTO.getAddress())
                .pincode(primeLocationResponseDTO.getPinCode())
                .build();

    }

    @Override
    public String getStateDisplayNameFromCode(String stateCode) {
        Map<String, StateDTO> stateDTOMap = hazelcastInstance.getMap(HazelCastConfig.STATE_CODE_MAP);
        // Codes are uppercased before lookup, so "ka" and "KA" match the same key. A miss reloads
        // the whole state map once, and the second read decides the result, giving null for a code
        // that is still unknown.
        if (!stateDTOMap.containsKey(stateCode.toUpperCase())) {
            refreshStateMaps();
        }
        StateDTO stateDTO = stateDTOMap.get(stateCode.toUpperCase());
        return stateDTO == null ? null : stateDTO.getDisplayName();
    }

    @Override
    public Boolean checkStateCodeExists(String stateCode) {
        Map<String, StateDTO> stateDTOMap = hazelcastInstance.getMap(HazelCastConfig.STATE_CODE_MAP);
        // Same miss-then-reload rule as getStateDisplayNameFromCode, so an unknown code costs one
        // meta store call per check.
        if (!stateDTOMap.containsKey(stateCode.toUpperCase())) {
            refreshStateMaps();
        }
        return stateDTOMap.containsKey(stateCode.toUpperCase());
    }

    @Override
    public VendorLocationDTO getLocation(LineOfBusiness lineOfBusiness, String code) {
        Map<String, VendorLocationDTO> locations;
        switch (lineOfBusiness) {
            case ZOOM:
                locations = hazelcastInstance.getMap(HazelCastConfig.ZOOM_LOCATIONS);
                break;
            case PRIME:
                locations = hazelcastInstance.getMap(HazelCastConfig.PRIME_LOCATIONS);
                break;
            // Any other line of business returns null instead of a map lookup.
            default:
                return null;
        }
        return locations.get(code);
    }

    @Override
    public RlhFeederVehicleDTO getRlhFeederVehicle(String vehicleType) {
        Map<String, RlhFeederVehicleDTO> rlhFeederVehicleDTOMap = hazelcastInstance.getMap(HazelCastConfig.RLH_FEEDER_VEHICLE);
        // Java evaluates the getOrDefault argument before the lookup, so every call reloads the
        // vehicle map, and the returned value is read after that reload.
        return rlhFeederVehicleDTOMap.getOrDefault(vehicleType, refreshRlhFeederVehicleMap().get(vehicleType));
    }

    @Override
    public List<VendorLocationDTO> getLocationForBusiness(LineOfBusiness lineOfBusiness) {
        Map<String, VendorLocationDTO> locations;
        switch (lineOfBusiness) {
            case ZOOM:
                locations = hazelcastInstance.getMap(HazelCastConfig.ZOOM_LOCATIONS);
                break;
            case PRIME:
                locations = hazelcastInstance.getMap(HazelCastConfig.PRIME_LOCATIONS);
                break;
            default:
                return new ArrayList<>();
        }
        // Returns a new list copied from the map values, in no guaranteed order; other lines of
        // business get an empty list.
        return new ArrayList<>(locations.values());
    }
}
