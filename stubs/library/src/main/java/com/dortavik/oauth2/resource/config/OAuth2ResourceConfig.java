// Stand-in for the maker's oauth2 resource library: only the members this service calls.
package com.dortavik.oauth2.resource.config;

import com.dortavik.oauth2.resource.service.SsoService;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.config.annotation.method.configuration.EnableGlobalMethodSecurity;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.authentication.HttpStatusEntryPoint;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.filter.OncePerRequestFilter;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/** Spring Security checks "Authorization: Bearer <token>" against the SSO stand-in and grants that user's roles. */
@Configuration
@EnableWebSecurity
@EnableGlobalMethodSecurity(prePostEnabled = true)
public class OAuth2ResourceConfig extends WebSecurityConfigurerAdapter {

    private static final String BEARER = "Bearer ";

    @Value("${sso.url}")
    private String ssoUrl;

    @Bean
    public SsoService ssoService() {
        return new SsoService(new RestTemplate(), ssoUrl);
    }

    @Override
    protected void configure(HttpSecurity http) throws Exception {
        http.csrf().disable()
                .sessionManagement().sessionCreationPolicy(SessionCreationPolicy.STATELESS)
                .and()
                .authorizeRequests()
                .antMatchers("/unauth/**").permitAll()
                .anyRequest().authenticated()
                .and()
                .exceptionHandling().authenticationEntryPoint(new HttpStatusEntryPoint(HttpStatus.UNAUTHORIZED))
                .and()
                .addFilterBefore(new BearerTokenFilter(ssoService()), UsernamePasswordAuthenticationFilter.class);
    }

    private static final class BearerTokenFilter extends OncePerRequestFilter {

        private final SsoService ssoService;

        private BearerTokenFilter(SsoService ssoService) {
            this.ssoService = ssoService;
        }

        @Override
        protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
                throws ServletException, IOException {
            String header = request.getHeader(HttpHeaders.AUTHORIZATION);
            if (header != null && header.startsWith(BEARER)) {
                String token = header.substring(BEARER.length()).trim();
                Map<String, Object> user = token.isEmpty() ? null : ssoService.getUser(token);
                if (user != null && user.get("email") != null) {
                    List<GrantedAuthority> authorities = new ArrayList<>();
                    Object roles = user.get("roles");
                    if (roles instanceof Collection) {
                        for (Object role : (Collection<?>) roles) {
                            authorities.add(new SimpleGrantedAuthority(String.valueOf(role)));
                        }
                    }
                    SecurityContextHolder.getContext().setAuthentication(
                            new UsernamePasswordAuthenticationToken(String.valueOf(user.get("email")), token, authorities));
                }
            }
            chain.doFilter(request, response);
        }
    }
}
