/*
 * Provides the primary MongoDbFactory and MongoTemplate, and enables Mongo repositories, component
 * scanning and auditing for one repository package. The factory connects in one of two ways,
 * chosen by mongo.isreplicasetenabled. One way uses a connection string built from hosts, database
 * and replica set name. The other connects to a single host and port with an explicit credential.
 * Both ways cap connections per host at mongo.maxpoolsize.
 */
package com.dortavik.compass.vendorcontract.config;

import com.mongodb.MongoClient;
import com.mongodb.MongoClientOptions;
import com.mongodb.MongoClientURI;
import com.mongodb.MongoCredential;
import com.mongodb.ServerAddress;

import java.util.Collections;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.data.mongodb.MongoDbFactory;
import org.springframework.data.mongodb.config.EnableMongoAuditing;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.SimpleMongoDbFactory;
import org.springframework.data.mongodb.repository.config.EnableMongoRepositories;

@Configuration
@EnableMongoAuditing
@ComponentScan(MongoConfig.BASE_COMPONENT_PACKAGE)
@EnableMongoRepositories(basePackages = MongoConfig.BASE_PACKAGE)
public class MongoConfig {

  public static final String BASE_PACKAGE = "com.dortavik.compass.vendorcontract.repository.mongo";
  public static final String BASE_COMPONENT_PACKAGE =  "com.dortavik.compass.vendorcontract.repository.mongo";
  @Value("${mongo.hostname}")
  private String mongoHostname;

  @Value("${mongo.port}")
  private Integer mongoPort;

  @Value("${mongo.db}")
  private String mongoDb;

  @Value("${mongo.username}")
  private String mongoUsername;

  @Value("${mongo.password}")
  private String mongoPassword;

  @Value("${mongo.maxpoolsize}")
  private Integer mongoMaxPoolSize;

  @Value("${mongo.isreplicasetenabled}")
  private Boolean mongoReplicaSetEnabled;

  /**
   * Spring resolves each placeholder into a standard mongodb connection string, so the hosts,
   * database and replica set all come from the URI itself.
   */
  @Value("mongodb://${mongo.username}:${mongo.password}@${mongo.hosts}/${mongo.db}?replicaSet=${mongo.replicaset}")
  private String mongoURL;

  @Primary
  @Bean
  MongoDbFactory mongoDbFactory() throws Exception {
    if (mongoReplicaSetEnabled) {
      // With a replica set, the URI supplies hosts, credentials and database, and the options
      // builder only adds the pool size on top.
      return new SimpleMongoDbFactory(new MongoClientURI(mongoURL,
          MongoClientOptions.builder().connectionsPerHost(mongoMaxPoolSize)));
    } else {
      MongoCredential credential = MongoCredential
          .createCredential(mongoUsername, mongoDb, mongoPassword.toCharArray());
      MongoClientOptions options = MongoClientOptions.builder().
          connectionsPerHost(mongoMaxPoolSize).build();

      return new SimpleMongoDbFactory(
          new MongoClient(new ServerAddress(mongoHostname, mongoPort),
              Collections.singletonList(credential), options), mongoDb);
    }
  }

  @Primary
  @Bean
  MongoTemplate mongoTemplate() throws Exception {
    // In a @Configuration class this call goes through Spring's proxy and returns the existing
    // factory bean rather than opening a second client.
    return new MongoTemplate(mongoDbFactory());
  }
}
