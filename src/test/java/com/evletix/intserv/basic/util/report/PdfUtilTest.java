/*
 * Builds small PDFs with the com.lowagie library and checks two PdfUtil methods. mergePdfFile
 * joins files in the given order and can optionally delete the sources. downloadPdfFile, called
 * from a servlet in an embedded Jetty, sends the file with PDF headers, or throws AppException
 * when the file is missing.
 */
package com.evletix.intserv.basic.util.report;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evletix.intserv.basic.remote.TestServers;
import com.evletix.intserv.basic.util.exception.AppException;
import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.Test;

public class PdfUtilTest {

	/**
	 * One page per string: newPage comes before every page after the first, so ("one", "two")
	 * gives two pages.
	 */
	private static File pdf(File dir, String name, String... pages) throws Exception {
		File file = new File(dir, name);
		Document doc = new Document();
		PdfWriter.getInstance(doc, new FileOutputStream(file));
		doc.open();
		for (int i = 0; i < pages.length; i++) {
			if (i > 0) doc.newPage();
			doc.add(new Paragraph(pages[i]));
		}
		// Closing the document finishes the file so that PdfReader can read it.
		doc.close();
		return file;
	}

	@Test
	public void mergeKeepsOrDeletesTheSources() throws Exception {
		File dir = Files.createTempDirectory("pdf").toFile();
		File a = pdf(dir, "a.pdf", "one", "two");
		File b = pdf(dir, "b.pdf", "three");

		File merged = new File(dir, "merged.pdf");
		PdfUtil.mergePdfFile(new File[] { a, b }, merged, false);
		PdfReader reader = new PdfReader(merged.getPath());
		// Two pages from a plus one page from b make three.
		assertEquals(3, reader.getNumberOfPages());
		reader.close();
		// False leaves the sources in place.
		assertTrue(a.exists() && b.exists());

		PdfUtil.mergePdfFile(new File[] { a, b }, new File(dir, "merged2.pdf"), true);
		// True deletes both sources after writing the merged file.
		assertFalse(a.exists() || b.exists());
		assertTrue(new File(dir, "merged2.pdf").length() > 0);
	}

	@Test
	public void downloadWritesThePdfWithItsHeaders() throws Exception {
		// Final so that the anonymous servlet can use it.
		final File file = pdf(Files.createTempDirectory("pdf").toFile(), "report.pdf", "page");
		ServletContextHandler context = new ServletContextHandler();
		context.addServlet(new ServletHolder(new HttpServlet() {
			protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
				try {
					PdfUtil.downloadPdfFile(file, resp, false);
				} catch (AppException e) {
					// Wrapped because this doGet declares only IOException.
					throw new IOException(e);
				}
			}
		}), "/download");
		Server server = TestServers.start(context);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(
					"http://127.0.0.1:" + TestServers.port(server) + "/download").openConnection();
			assertEquals(200, conn.getResponseCode());
			assertEquals("application/pdf", conn.getContentType());
			// The filename in the header is the served file's name.
			assertEquals("attachment;filename=report.pdf", conn.getHeaderField("Content-Disposition"));
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			// Reads one byte at a time until read returns -1.
			for (int c; (c = in.read()) >= 0;) body.write(c);
			in.close();
			assertArrayEquals(Files.readAllBytes(file.toPath()), body.toByteArray());
		} finally {
			server.stop();
		}

		try {
			// A null response is passed, so the missing file must raise AppException before the
			// response is ever used.
			PdfUtil.downloadPdfFile(new File(file.getParentFile(), "missing.pdf"), null, false);
			fail("a missing file was downloaded");
		} catch (AppException expected) {
		}
	}
}
