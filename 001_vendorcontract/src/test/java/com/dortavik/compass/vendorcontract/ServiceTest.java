package com.dortavik.compass.vendorcontract;

import com.dortavik.compass.vendorcontract.app.VendorContractServiceInitializer;
import com.dortavik.compass.vendorcontract.config.PropertySourceConfig;
import com.dortavik.oauth2.resource.config.OAuth2ResourceConfig;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.core.io.ClassPathResource;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.RequestBuilder;
import org.springframework.util.StreamUtils;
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
  protected static final long DAY = 86_400_000L;
  protected static final long NOW = System.currentTimeMillis();

  protected static final RestTemplate REST = new RestTemplate();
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

  /**
   * Test resource contracts/<name>.json with the given placeholder/value pairs filled in, then
   * $NOW and $EXP (if no pair filled them) with now and now + 300 days.
   */
  protected static String body(String name, String... pairs) throws Exception {
    String text = StreamUtils.copyToString(
        new ClassPathResource("contracts/" + name + ".json").getInputStream(), UTF_8);
    for (int i = 0; i < pairs.length; i += 2) {
      text = text.replace(pairs[i], pairs[i + 1]);
    }
    return text.replace("$NOW", String.valueOf(NOW))
        .replace("$EXP", String.valueOf(NOW + 300 * DAY));
  }

  /** Creates a contract of the type through POST /contract/<path>/create as ADMIN; its code. */
  protected String create(String path, String type, String body) throws Exception {
    return JsonPath.read(mvc.perform(post("/contract/" + path + "/create")
        .header("Authorization", bearer(ADMIN)).header("expense", type)
        .contentType(MediaType.APPLICATION_JSON).content(body))
        .andExpect(status().isOk()).andReturn().getResponse().getContentAsString(), "$.response");
  }

  /** Uploads the bytes as a file of that name through /documents/upload; the file's hash. */
  protected String upload(String name, byte[] content) throws Exception {
    MockMultipartFile file = new MockMultipartFile("document-list", name,
        "application/octet-stream", content);
    return JsonPath.read(mvc.perform(multipart("/documents/upload").file(file)
        .header("Authorization", bearer(ADMIN)))
        .andExpect(status().isOk()).andReturn().getResponse().getContentAsString(),
        "$.response[0].fileHash");
  }
}
