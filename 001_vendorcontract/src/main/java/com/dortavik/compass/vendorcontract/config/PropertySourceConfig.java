package com.dortavik.compass.vendorcontract.config;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;

/**
 * The service's own settings (@Value keys, Feign client URLs). Spring Boot's server.*,
 * spring.* keys are in application.properties.
 */
@Configuration
@PropertySource("classpath:vendorcontract.properties")
public class PropertySourceConfig {
}
