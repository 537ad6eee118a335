// Stand-in for the maker's finance library: only the members this service calls.
package com.dortavik.finance.config;

import org.springframework.context.annotation.Configuration;

@Configuration
public class AWSConfig {
}
