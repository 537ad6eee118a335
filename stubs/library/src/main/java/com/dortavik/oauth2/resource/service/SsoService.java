// Stand-in for the maker's oauth2 resource library: only the members this service calls.
package com.dortavik.oauth2.resource.service;

import com.dortavik.oauth2.resource.controller.Response;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

import java.util.HashMap;
import java.util.Map;

/** Talks to the SSO stand-in at ${sso.url}; every body there is the oauth2 Response shape. */
public class SsoService {

    private static final ParameterizedTypeReference<Response<String>> STRING_RESPONSE =
            new ParameterizedTypeReference<Response<String>>() { };
    private static final ParameterizedTypeReference<Response<Map<String, Object>>> MAP_RESPONSE =
            new ParameterizedTypeReference<Response<Map<String, Object>>>() { };

    private final RestTemplate restTemplate;
    private final String ssoUrl;

    public SsoService(RestTemplate restTemplate, String ssoUrl) {
        this.restTemplate = restTemplate;
        this.ssoUrl = ssoUrl;
    }

    public Response<String> getUserAccessToken(String user, String password) {
        Map<String, String> body = new HashMap<>();
        body.put("username", user);
        body.put("password", password);
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        return exchange(ssoUrl + "/sso/token", HttpMethod.POST, new HttpEntity<>(body, headers), STRING_RESPONSE);
    }

    public Response<String> checkUserAccessToken(String token) {
        String url = UriComponentsBuilder.fromHttpUrl(ssoUrl + "/sso/token/check")
                .queryParam("token", token).build().encode().toUriString();
        return exchange(url, HttpMethod.GET, HttpEntity.EMPTY, STRING_RESPONSE);
    }

    /** The user ({"email": .., "roles": [..]}) the token belongs to, or null when it is unknown. */
    public Map<String, Object> getUser(String token) {
        HttpHeaders headers = new HttpHeaders();
        headers.setBearerAuth(token);
        Response<Map<String, Object>> response =
                exchange(ssoUrl + "/sso/user", HttpMethod.GET, new HttpEntity<>(headers), MAP_RESPONSE);
        if (response == null || response.getStatus() != Response.RequestStatus.SUCCESS) {
            return null;
        }
        return response.getResponse();
    }

    private <T> Response<T> exchange(String url, HttpMethod method, HttpEntity<?> entity,
                                     ParameterizedTypeReference<Response<T>> type) {
        try {
            return restTemplate.exchange(url, method, entity, type).getBody();
        } catch (HttpClientErrorException e) {
            Response<T> failure = new Response<>();
            failure.setStatus(Response.RequestStatus.FAILURE);
            failure.setErrorMessage(e.getStatusCode() + " " + e.getStatusText());
            return failure;
        }
    }
}
