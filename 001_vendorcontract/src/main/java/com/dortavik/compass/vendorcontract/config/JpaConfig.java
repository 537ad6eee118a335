/*
 * Spring configuration that builds the JPA layer in a fixed order. entityManagerFactory first
 * seeds an empty database through initialiseEmptyDatabase, then builds a Hibernate factory with
 * the MySQL 5.7 dialect and Spring's naming strategies. transactionManager wraps the resulting
 * EntityManagerFactory, and the repositories find both beans by these method names.
 */
package com.dortavik.compass.vendorcontract.config;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import javax.persistence.EntityManagerFactory;
import javax.sql.DataSource;
import org.springframework.boot.orm.jpa.hibernate.SpringImplicitNamingStrategy;
import org.springframework.boot.orm.jpa.hibernate.SpringPhysicalNamingStrategy;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.ClassPathResource;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * The JPA set-up that the excluded HibernateJpaAutoConfiguration leaves to the service: the
 * persistence unit over this service's and the finance library's entities, their repositories
 * and the JPA transaction manager. An empty database first gets the schema and reference rows.
 */
@Configuration
@EnableTransactionManagement
@EnableJpaRepositories(
    basePackages = {"com.dortavik.compass.vendorcontract.repository.mysql",
        "com.dortavik.finance.repository.mysql"},
    entityManagerFactoryRef = "entityManagerFactory",
    transactionManagerRef = "transactionManager")
public class JpaConfig {

  // The bean name comes from this method and must match the entityManagerFactoryRef given to
  // @EnableJpaRepositories.
  @Bean
  public LocalContainerEntityManagerFactoryBean entityManagerFactory(DataSource dataSource)
      throws SQLException {
    // Seeding runs before the factory exists, so the tables are in place before Hibernate starts;
    // it runs on every startup but does nothing once vendor_contract exists.
    initialiseEmptyDatabase(dataSource);
    LocalContainerEntityManagerFactoryBean factory = new LocalContainerEntityManagerFactoryBean();
    factory.setDataSource(dataSource);
    factory.setPersistenceUnitName("entityManagerFactory");
    factory.setPackagesToScan("com.dortavik.compass.vendorcontract.entity.mysql",
        "com.dortavik.finance.entity.mysql");
    factory.setJpaVendorAdapter(new HibernateJpaVendorAdapter());
    Properties properties = new Properties();
    properties.put("hibernate.dialect", "org.hibernate.dialect.MySQL57Dialect");
    // With "none", Hibernate neither creates nor checks tables, so the schema comes only from the
    // SQL scripts.
    properties.put("hibernate.hbm2ddl.auto", "none");
    // Spring's naming strategies map camelCase fields to snake_case columns, as Spring Boot's own
    // auto-configuration would.
    properties.put("hibernate.physical_naming_strategy", SpringPhysicalNamingStrategy.class.getName());
    properties.put("hibernate.implicit_naming_strategy", SpringImplicitNamingStrategy.class.getName());
    factory.setJpaProperties(properties);
    return factory;
  }

  @Bean
  public JpaTransactionManager transactionManager(EntityManagerFactory entityManagerFactory) {
    return new JpaTransactionManager(entityManagerFactory);
  }

  private void initialiseEmptyDatabase(DataSource dataSource) throws SQLException {
    // Only the presence of a table named vendor_contract in the connection's catalog is checked,
    // with any schema pattern and any table type.
    try (Connection connection = dataSource.getConnection();
        ResultSet tables = connection.getMetaData()
            .getTables(connection.getCatalog(), null, "vendor_contract", null)) {
      // No result row means the database counts as empty; both scripts then run in order on this
      // same connection, schema before data, and a database that already has vendor_contract is
      // never seeded.
      if (!tables.next()) {
        new ResourceDatabasePopulator(new ClassPathResource("db/schema.sql"),
            new ClassPathResource("db/data.sql")).populate(connection);
      }
    }
  }
}
