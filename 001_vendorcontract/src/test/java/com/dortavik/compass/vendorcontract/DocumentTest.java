/*
 * Exercises the document endpoints end to end through MockMvc: multipart upload, registering a
 * standard template for an expense type, downloading stored bytes as Base64, and deleting them.
 * Each test builds fresh content with pdf() or docx(). The hex MD5 of that content is the key the
 * upload returns and the download and delete endpoints accept. Uploads go to /documents, but
 * downloads go through /contract/download with an expense header, so a file stored by one path is
 * read back by the other. After a delete, the download fails by throwing rather than with an error
 * status.
 */
package com.dortavik.compass.vendorcontract;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.hamcrest.Matchers.hasItem;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.util.DigestUtils;
import org.springframework.web.util.NestedServletException;

/** /documents: upload, standard templates, download and delete of contract documents. */
class DocumentTest extends ServiceTest {

  /**
   * Builds a one-paragraph PDF in memory with iText. The System.nanoTime text makes repeated calls
   * in one run give different bytes, and so different hashes.
   */
  static byte[] pdf() throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    Document document = new Document();
    PdfWriter.getInstance(document, out);
    document.open();
    document.add(new Paragraph("Test contract " + System.nanoTime()));
    // close() finishes the document and flushes the writer, so the PDF in out is complete only
    // after this call.
    document.close();
    return out.toByteArray();
  }

  /**
   * Builds a zip holding one entry, word/document.xml, whose only text is the current nanoTime.
   * That makes each call's bytes and hash distinct.
   */
  static byte[] docx() throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try (ZipOutputStream zip = new ZipOutputStream(out)) {
      zip.putNextEntry(new ZipEntry("word/document.xml"));
      zip.write(("<w:document><w:body><w:p><w:r><w:t>" + System.nanoTime()
          + "</w:t></w:r></w:p></w:body></w:document>").getBytes(UTF_8));
    }
    // The try-with-resources block has already closed the zip, which writes the central directory,
    // so the returned bytes form a whole archive.
    return out.toByteArray();
  }

  /**
   * Every file is sent under the part name "document-list" with a fixed octet-stream type; only
   * the original file name and the bytes vary.
   */
  private static MockMultipartFile part(String name, byte[] content) {
    return new MockMultipartFile("document-list", name, "application/octet-stream", content);
  }

  /**
   * Downloads use the contract download path, which also takes an expense header, here FUEL.
   */
  private MockHttpServletRequestBuilder download(String hash) {
    return get("/contract/download").param("file-hash", hash).header("expense", "FUEL")
        .header("Authorization", bearer(ADMIN));
  }

  @Test
  void uploadReturnsHashAndNameOfEachFile() throws Exception {
    byte[] pdf = pdf();
    byte[] docx = docx();
    // Response entries follow the order of the parts: index 0 is the PDF and index 1 the docx.
    // Each entry carries the hex MD5 of its bytes and the name as sent.
    mvc.perform(multipart("/documents/upload").file(part("lease.pdf", pdf)).file(part("annex.docx", docx))
        .header("Authorization", bearer(ADMIN)))
        .andExpect(status().isOk())
        .andExpect(jsonPath("$.response[0].fileHash").value(DigestUtils.md5DigestAsHex(pdf)))
        .andExpect(jsonPath("$.response[0].originalFileName").value("lease.pdf"))
        .andExpect(jsonPath("$.response[1].fileHash").value(DigestUtils.md5DigestAsHex(docx)))
        .andExpect(jsonPath("$.response[1].originalFileName").value("annex.docx"));
  }

  @Test
  void standardTemplateIsListedForItsExpenseType() throws Exception {
    byte[] pdf = pdf();
    mvc.perform(multipart("/documents/upload/standard").file(part("template.pdf", pdf))
        .param("expense-type", "FUEL").header("Authorization", bearer(ADMIN)))
        .andExpect(status().isOk());
    // hasItem rather than an exact list, because other uploads may have added FUEL templates.
    mvc.perform(get("/documents/standard/template").param("expense-type", "FUEL")
        .header("Authorization", bearer(ADMIN)))
        .andExpect(jsonPath("$.response[*].fileHash", hasItem(DigestUtils.md5DigestAsHex(pdf))));
  }

  @Test
  void storedBytesDownloadUntilDeleted() throws Exception {
    byte[] pdf = pdf();
    String hash = DigestUtils.md5DigestAsHex(pdf);
    mvc.perform(multipart("/documents/upload").file(part("lease.pdf", pdf))
        .header("Authorization", bearer(ADMIN))).andExpect(status().isOk());
    mvc.perform(download(hash))
        .andExpect(status().isOk())
        .andExpect(jsonPath("$.response").value(Base64.getEncoder().encodeToString(pdf)));
    mvc.perform(delete("/documents/delete").param("file-hash", hash).header("Authorization", bearer(ADMIN)))
        .andExpect(jsonPath("$.response").value(true));
    // Once deleted, the handler throws. MockMvc wraps that in NestedServletException, and the
    // cause's message must name the hash.
    NestedServletException e = assertThrows(NestedServletException.class, () -> mvc.perform(download(hash)));
    assertTrue(e.getCause().getMessage().contains(hash));
  }
}
