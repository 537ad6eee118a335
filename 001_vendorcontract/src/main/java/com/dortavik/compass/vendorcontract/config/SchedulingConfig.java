/*
 * Gives Spring's @Scheduled tasks a shared pool of ten threads instead of the default
 * single-thread scheduler, and shuts that pool down with the context.
 */
package com.dortavik.compass.vendorcontract.config;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.SchedulingConfigurer;
import org.springframework.scheduling.config.ScheduledTaskRegistrar;

@Configuration
@EnableScheduling
public class SchedulingConfig implements SchedulingConfigurer {

  @Override
  public void configureTasks(ScheduledTaskRegistrar taskRegistrar) {
    taskRegistrar.setScheduler(taskScheduler());
  }

  @Bean(destroyMethod = "shutdown")
  public ExecutorService taskScheduler() {
    // Up to ten scheduled tasks can run at once; further due tasks wait for a free thread.
    return Executors.newScheduledThreadPool(10);
  }
}
