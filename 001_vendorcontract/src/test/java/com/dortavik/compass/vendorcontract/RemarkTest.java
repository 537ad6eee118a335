/*
 * Walks one remark through its life: create with a text attachment against a unique entity
 * identifier, list it by page, check that incomplete paging parameters fail, download the
 * attachment by MD5 hash as Base64, then delete it and see the list empty. The nanoTime identifier
 * keeps the listing free of remarks from earlier tests or runs.
 */
package com.dortavik.compass.vendorcontract;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.hamcrest.Matchers.empty;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;
import java.util.Base64;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.util.DigestUtils;
import org.springframework.web.util.NestedServletException;

/** /remarks: create with an attachment, list by entity, download the attachment, delete. */
class RemarkTest extends ServiceTest {

  @Test
  void remarkIsCreatedListedDownloadedAndDeleted() throws Exception {
    String entity = "FUEL-" + System.nanoTime();
    byte[] file = ("remark attachment " + entity).getBytes(UTF_8);
    String hash = DigestUtils.md5DigestAsHex(file);
    String auth = bearer(ADMIN);
    // The attachment is sent under the part name "attachment", and the response echoes the hex MD5
    // of its bytes.
    String created = mvc.perform(multipart("/remarks/create")
        .file(new MockMultipartFile("attachment", "note.txt", "text/plain", file))
        .param("entityName", "VENDOR_CONTRACT_FUEL").param("entityIdentifier", entity)
        .param("remark", "rate checked").header("Authorization", auth))
        .andExpect(status().isOk())
        .andExpect(jsonPath("$.response.fileHash").value(hash))
        .andReturn().getResponse().getContentAsString();
    Number id = JsonPath.read(created, "$.response.id");

    mvc.perform(get("/remarks/" + entity).param("page", "1").param("size", "10").header("Authorization", auth))
        .andExpect(jsonPath("$.response[0].id").value(id))
        .andExpect(jsonPath("$.response[0].remark").value("rate checked"))
        .andExpect(jsonPath("$.response[0].originalFileName").value("note.txt"));
    // Sending page without size throws "Supply all parameters", while the later listing with
    // neither parameter succeeds. Paging needs both values or none.
    NestedServletException e = assertThrows(NestedServletException.class, () -> mvc.perform(
        get("/remarks/" + entity).param("page", "0").header("Authorization", auth)));
    assertEquals("Supply all parameters", e.getCause().getMessage());
    mvc.perform(get("/remarks/download").param("file-hash", hash).header("Authorization", auth))
        .andExpect(jsonPath("$.response").value(Base64.getEncoder().encodeToString(file)));

    // Delete takes the numeric remark id in the path and answers true.
    mvc.perform(delete("/remarks/delete/" + id).header("Authorization", auth))
        .andExpect(jsonPath("$.response").value(true));
    mvc.perform(get("/remarks/" + entity).header("Authorization", auth))
        .andExpect(jsonPath("$.response", empty()));
  }
}
