// Stand-in for the maker's finance library: only the members this service calls.
package com.dortavik.finance.context;

import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

public class UserContext {

    private final String email;

    private UserContext(String email) {
        this.email = email;
    }

    /** The signed-in user (Spring Security's current Authentication); email is null when nobody is signed in. */
    public static UserContext current() {
        Authentication auth = SecurityContextHolder.getContext().getAuthentication();
        if (auth == null || !auth.isAuthenticated() || auth instanceof AnonymousAuthenticationToken) {
            return new UserContext(null);
        }
        return new UserContext(auth.getName());
    }

    public String getEmail() {
        return email;
    }
}
