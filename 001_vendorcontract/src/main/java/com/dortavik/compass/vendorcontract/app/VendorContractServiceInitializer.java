/*
 * Boots the vendor contract service, either standalone through main or as a servlet-container
 * deployment through configure, with the same three configuration sources on both paths. Component
 * scanning covers the service's own package, the entity approval package and the packages of
 * S3ServiceImpl and AWSConfig, while Hibernate JPA auto-configuration and
 * FinanceCommonsServiceConfig are kept out. AspectJ proxies, Feign clients and async execution are
 * switched on, and LockingAspect depends on the proxy support.
 */
package com.dortavik.compass.vendorcontract.app;

import com.dortavik.compass.vendorcontract.config.PropertySourceConfig;
import com.dortavik.finance.config.AWSConfig;
import com.dortavik.finance.config.FinanceCommonsServiceConfig;
import com.dortavik.finance.service.s3.impl.S3ServiceImpl;
import com.dortavik.oauth2.resource.config.OAuth2ResourceConfig;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.orm.jpa.HibernateJpaAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.context.annotation.FilterType;
import org.springframework.scheduling.annotation.EnableAsync;

@SpringBootApplication
@Configuration
@ComponentScan(
        value = {
                "com.dortavik.finance.service.entityApproval",
                "com.dortavik.compass.vendorcontract"
        },
        basePackageClasses = {S3ServiceImpl.class, AWSConfig.class},
        excludeFilters = @ComponentScan.Filter(
                type = FilterType.ASSIGNABLE_TYPE,
                value = FinanceCommonsServiceConfig.class)
)
@EnableAutoConfiguration(exclude = {HibernateJpaAutoConfiguration.class})
@EnableAspectJAutoProxy
@EnableFeignClients(basePackages = "com.dortavik.compass.vendorcontract")
@EnableAsync
public class VendorContractServiceInitializer extends SpringBootServletInitializer {

    private static final Logger log = LoggerFactory.getLogger(VendorContractServiceInitializer.class);

    public VendorContractServiceInitializer() {
        // Turns off Spring Boot's ErrorPageFilter, which it otherwise registers for war
        // deployments.
        setRegisterErrorPageFilter(false);
    }

    public static void main(String[] args) {

        // The OAuth2 resource and property source configurations are added alongside this class;
        // configure must list the same three so both launch paths build the same context.
        Class<?>[] sources = {VendorContractServiceInitializer.class, OAuth2ResourceConfig.class, PropertySourceConfig.class};

        final ConfigurableApplicationContext ctx = SpringApplication.run(sources, args);

        log.info("Beans provided by Spring Boot ");
        // Logs every bean definition name in sorted order after startup, one line per bean.
        String[] beanNames = ctx.getBeanDefinitionNames();
        Arrays.sort(beanNames);
        Arrays.stream(beanNames).forEach(bean -> log.info(bean));
    }

    @Override
    protected SpringApplicationBuilder configure(SpringApplicationBuilder application) {
        return application.sources(VendorContractServiceInitializer.class, OAuth2ResourceConfig.class, PropertySourceConfig.class);
    }
}
