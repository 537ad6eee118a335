package com.dortavik.compass.vendorcontract;

import com.dortavik.compass.vendorcontract.app.VendorContractServiceInitializer;
import com.dortavik.compass.vendorcontract.config.PropertySourceConfig;
import com.dortavik.oauth2.resource.config.OAuth2ResourceConfig;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.RequestBuilder;
import org.springframework.web.util.NestedServletException;
import org.springframework.web.client.RestTemplate;

/**
 * Base of the service tests: the application as main() builds it (one context shared by every
 * subclass), against MariaDB and the stand-ins that stubs/start runs. Its own Hazelcast group
 * keeps a running dev instance out of the test's cluster.
 */
@SpringBootTest(
    classes = {VendorContractServiceInitializer.class, OAuth2ResourceConfig.class,
        PropertySourceConfig.class},
    properties = "hazelcast.group.name=vendorcontract-test")
@AutoConfigureMockMvc
public abstract class ServiceTest {

  protected static final String HOSTS = "http://localhost:18080";
  protected static final String ADMIN = "admin@local.test";
  protected static final String NOROLES = "noroles@local.test";

  private static final RestTemplate REST = new RestTemplate();
  private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();

  @Autowired
  protected MockMvc mvc;

  /** A token from the SSO stand-in, fetched once per user. */
  protected static String token(String user, String password) {
    return TOKENS.computeIfAbsent(user, u -> {
      Map<String, String> body = new HashMap<>();
      body.put("username", u);
      body.put("password", password);
      return (String) REST.postForObject(HOSTS + "/sso/token", body, Map.class).get("response");
    });
  }

  /** The Authorization header value for a user of stubs/data.json (password = local part). */
  protected static String bearer(String user) {
    return "Bearer " + token(user, user.substring(0, user.indexOf('@')));
  }

  /** Every mail the notification stand-in has been sent. */
  @SuppressWarnings("unchecked")
  protected static List<Map<String, Object>> mails() {
    return Arrays.asList(REST.getForObject(HOSTS + "/notification/email", Map[].class));
  }

  /** The message of the exception with which the service refuses a request. */
  protected String refusal(RequestBuilder request) {
    return assertThrows(NestedServletException.class, () -> mvc.perform(request))
        .getCause().getMessage();
  }

  /**
   * The first mail whose body names the text and whose subject holds the other, waiting up to ten
   * seconds for it: the service sends its mails asynchronously. Null when none comes.
   */
  protected static Map<String, Object> awaitMail(String bodyText, String subjectText)
      throws InterruptedException {
    for (int attempt = 0; attempt < 50; attempt++) {
      for (Map<String, Object> mail : mails()) {
        if (String.valueOf(mail.get("body")).contains(bodyText)
            && String.valueOf(mail.get("subject")).contains(subjectText)) {
          return mail;
        }
      }
      Thread.sleep(200);
    }
    return null;
  }
}
