// Stand-in for the maker's SSO server: issues tokens for the users of the data file, checks them and says whose they are.
package com.dortavik.compass.stubs.hosts;

import com.dortavik.oauth2.resource.controller.Response;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

@RestController
@RequestMapping("/sso")
public class SsoController {

    private static final String BEARER = "Bearer ";

    private final StubData data;
    /** token -> e-mail of the user it was issued to; lives as long as this process */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    public SsoController(StubData data) {
        this.data = data;
    }

    @PostMapping("/token")
    public Response<String> token(@RequestBody Map<String, String> body) {
        Optional<StubData.User> user = data.getUsers().stream()
                .filter(u -> u.getEmail().equalsIgnoreCase(body.getOrDefault("username", "")))
                .filter(u -> u.getPassword().equals(body.get("password")))
                .findFirst();
        if (!user.isPresent()) {
            return failure("Invalid username or password");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.get().getEmail());
        return success(token);
    }

    @GetMapping("/token/check")
    public Response<String> check(@RequestParam(value = "token", required = false) String token) {
        return token != null && tokens.containsKey(token) ? success(token) : failure("Invalid token");
    }

    @GetMapping("/user")
    public ResponseEntity<Response<Map<String, Object>>> user(
            @RequestHeader(value = "Authorization", required = false) String authorization) {
        String token = authorization != null && authorization.startsWith(BEARER)
                ? authorization.substring(BEARER.length()).trim() : null;
        String email = token == null ? null : tokens.get(token);
        Optional<StubData.User> user = data.getUsers().stream().filter(u -> u.getEmail().equals(email)).findFirst();
        if (!user.isPresent()) {
            return ResponseEntity.status(HttpStatus.UNAUTHORIZED).body(failure("Invalid token"));
        }
        Map<String, Object> who = new LinkedHashMap<>();
        who.put("email", user.get().getEmail());
        who.put("roles", user.get().getRoles());
        return ResponseEntity.ok(success(who));
    }

    private static <T> Response<T> success(T payload) {
        Response<T> response = new Response<>();
        response.setStatus(Response.RequestStatus.SUCCESS);
        response.setResponse(payload);
        return response;
    }

    private static <T> Response<T> failure(String message) {
        Response<T> response = new Response<>();
        response.setStatus(Response.RequestStatus.FAILURE);
        response.setErrorMessage(message);
        return response;
    }
}
