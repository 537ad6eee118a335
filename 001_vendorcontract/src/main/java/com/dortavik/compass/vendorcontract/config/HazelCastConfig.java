/*
 * Builds the Hazelcast member that Spring exposes as the hazelcastInstance bean, assembling one
 * Config from property-injected values. getConfig combines three parts: a group name and password,
 * a network section whose join strategy depends on the active Spring profile, and a list
 * configuration for the SSO_TOKEN list. Members join over TCP/IP against localhost for every
 * profile except production, and through AWS discovery in production. Multicast is switched off in
 * both cases. The public name constants let other code refer to the same distributed structures by
 * name.
 */
package com.dortavik.compass.vendorcontract.config;

import com.hazelcast.config.AwsConfig;
import com.hazelcast.config.Config;
import com.hazelcast.config.GroupConfig;
import com.hazelcast.config.JoinConfig;
import com.hazelcast.config.ListConfig;
import com.hazelcast.config.MulticastConfig;
import com.hazelcast.config.NetworkConfig;
import com.hazelcast.config.TcpIpConfig;
import com.hazelcast.core.Hazelcast;
import com.hazelcast.core.HazelcastInstance;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class HazelCastConfig {

  public static final String SSO_TOKEN = "ssoToken";
  public static final String STATE_CODE_MAP = "stateCodeMap";
  public static final String PRIME_LOCATIONS = "primeLocations";
  public static final String ZOOM_LOCATIONS = "zoomLocations";
  public static final String RLH_FEEDER_VEHICLE = "rlhFeederVehicles";
  /**
   * Caps the SSO_TOKEN list at one element, so the cluster holds at most a single entry in it.
   */
  private static final int ssoMaxListSize = 1;

  @Value("${hazelcast.group.name}")
  private String groupName;

  @Value("${hazelcast.group.password}")
  private String groupPassword;

  @Value("${hazelcast.network.port}")
  private Integer networkPort;

  @Value("${hazelcast.network.port.autoincrement}")
  private boolean networkPortAutoIncrement;

  @Value("${hazelcast.member.connection.timeout}")
  private Integer connectionTimeout;

  @Value("${hazelcast.ttl}")
  private Integer timeToLive;

  @Value("${hazelcast.backup.count}")
  private Integer backupCount;

  @Value("${hazelcast.vehicleTypeName.map.size}")
  private Integer vehicleTypeNamesMapSize;

  @Value("${hazelcast.vehicleTypeCode.map.size}")
  private Integer vehicleTypeCodesMapSize;

  @Value("${hazelcast.locationCode.map.size}")
  private Integer locationCodeMapSize;

  @Value("${hazelcast.state.map.size}")
  private Integer stateMapSize;

  @Value("${aws.iam.role}")
  private String iamRole;

  @Value("${aws.region}")
  private String awsRegion;

  @Value("${aws.tag.key}")
  private String awsTagKey;

  @Value("${aws.tag.value}")
  private String awsTagValue;

  @Bean(name = "hazelcastInstance")
  public HazelcastInstance getHazelcastInstance() {
    // The member starts while this bean is created, so cluster joining happens during application
    // context start-up.
    return Hazelcast.newHazelcastInstance(this.getConfig());
  }

  public Config getConfig() {
    Config config = new Config();
    config.setGroupConfig(getGroupConfig());
    config.setNetworkConfig(getNetworkConfig());
    config.addListConfig(getSSOListConfig());
    return config;
  }

  private GroupConfig getGroupConfig() {
    return new GroupConfig(groupName, groupPassword);
  }

  private NetworkConfig getNetworkConfig() {
    NetworkConfig networkConfig = new NetworkConfig();
    networkConfig.setPort(networkPort);
    networkConfig.setPortAutoIncrement(networkPortAutoIncrement);
    networkConfig.setJoin(getJoinConfig());
    return networkConfig;
  }

  /**
   * Outside production members join over TCP/IP on localhost; in production they are
   * discovered through AWS.
   */
  private JoinConfig getJoinConfig() {
    MulticastConfig multicastConfig = new MulticastConfig();
    multicastConfig.setEnabled(false);
    // The profile is read only from the JVM system property. When it is absent, getProperty
    // returns null, equalsIgnoreCase returns false, and the localhost TCP/IP branch is taken.
    String profile = System.getProperty("spring.profiles.active");
    TcpIpConfig tcpIpConfig = new TcpIpConfig();
    JoinConfig joinConfig = new JoinConfig();
    if (!"production".equalsIgnoreCase(profile)) {
      List<String> members = new ArrayList<>();
      members.add("localhost");
      tcpIpConfig.setEnabled(true);
      tcpIpConfig.setMembers(members);
      // The connectionTimeout value is applied in seconds.
      tcpIpConfig.setConnectionTimeoutSeconds(connectionTimeout);
    } else {
      // TCP/IP stays disabled here, so AWS discovery, filtered by IAM role, region and tag, is the
      // only enabled join mechanism.
      tcpIpConfig.setEnabled(false);
      AwsConfig awsConfig = new AwsConfig();
      awsConfig.setEnabled(true);
      awsConfig
          .setIamRole(iamRole)
          .setRegion(awsRegion)
          .setTagKey(awsTagKey)
          .setTagValue(awsTagValue);
      joinConfig.setAwsConfig(awsConfig);
    }
    // Both branches attach the disabled multicast config, so members are found only through the
    // TCP/IP list or through AWS.
    joinConfig.setMulticastConfig(multicastConfig);
    joinConfig.setTcpIpConfig(tcpIpConfig);
    return joinConfig;
  }

  private ListConfig getSSOListConfig() {
    ListConfig listConfig = new ListConfig();
    // Keeps backupCount copies of the SSO_TOKEN list on other members.
    listConfig.setBackupCount(backupCount);
    listConfig.setName(SSO_TOKEN);
    listConfig.setMaxSize(ssoMaxListSize);
    return listConfig;
  }

}
