/*
 * Writes one fixed 40000-byte payload to each of the file stores and checks four things: the
 * returned path is today's date folder, the stored file exists, every read form gives back the
 * same bytes, and the file is gone after removal. startServers runs once for the class. It starts
 * Jetty with the file servlet, writes a configuration that points the Hessian URL at that Jetty
 * and S3 at a free port, and then launches s3proxy. The payload, the server handles and the
 * intserv.config.dir property are shared by all tests until stopServers undoes them.
 */
package com.evletix.intserv.basic.runtime.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evletix.intserv.basic.remote.TestServers;
import com.evletix.intserv.basic.runtime.file.remote.FileUtilServlet;
import standin.s3.S3ProxyListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.UUID;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The three file stores: local disk (FileUtil), the remote file server over Hessian (RFileUtil,
 * against the stand-in in stubs/servers) and S3 (S3FileUtil, against s3proxy).
 */
public class FileStoreTest {

	private static Server jetty;
	private static Process s3proxy;
	private static final byte[] DATA = new byte[40000];

	@BeforeClass
	public static void startServers() throws Exception {
		// Seed 5 makes the payload the same on every run, and it is filled before any server
		// starts, so every test compares against identical bytes.
		new Random(5).nextBytes(DATA);
		ServletContextHandler context = new ServletContextHandler();
		ServletHolder files = context.addServlet(FileUtilServlet.class,
				"/file/servlet/com.evletix.intserv.basic.runtime.file.remote.FileUtilServlet");
		// A fresh temporary root on every run, so files left by earlier runs cannot make an
		// existence check pass.
		files.setInitParameter("root", Files.createTempDirectory("file-server").toString());
		jetty = TestServers.start(context);
		// Jetty must already be running here, because its bound port goes into the Hessian base
		// URL. freePort closes its probe socket before returning, so the S3 port is only known to
		// be free at this moment.
		TestServers.config(
				"HESSIAN_URLBASE_FILE", "http://127.0.0.1:" + TestServers.port(jetty) + "/file/servlet/",
				"S3_ENDPOINT", "http://127.0.0.1:" + TestServers.freePort(),
				"S3_BUCKET_PREFIX", "test-",
				"S3_FILECATES", "s3doc,s3img");
		s3proxy = S3ProxyListener.start();
	}

	@AfterClass
	public static void stopServers() throws Exception {
		// The null checks let teardown run even when startServers failed partway, stopping only
		// what was started.
		if (s3proxy != null) s3proxy.destroy();
		if (jetty != null) jetty.stop();
		// Removes intserv.config.dir so later test classes no longer read this class's temporary
		// configuration.
		TestServers.clearConfig();
	}

	private static String today() {
		// Year, month and day each followed by a slash, matching the path the stores return, which
		// the tests then join as category + path + name.
		return new SimpleDateFormat("yyyy/MM/dd/").format(new Date());
	}

	@Test
	public void localFileIsStoredUnderTheDatabaseDate() throws Exception {
		String name = UUID.randomUUID() + ".bin";
		String path = FileUtil.writeFile(new ByteArrayInputStream(DATA), name, "doc");
		assertEquals(today(), path);
		String fullName = "doc/" + path + name;
		assertTrue(FileUtil.existFile(fullName));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The by-parts read writes into the given stream, while the full-name read below returns a
		// stream that the caller must close.
		FileUtil.readFile(out, name, "doc", path);
		assertArrayEquals(DATA, out.toByteArray());
		InputStream in = FileUtil.readFile(fullName);
		out.reset();
		FileUtil.rw(in, out);
		in.close();
		assertArrayEquals(DATA, out.toByteArray());

		assertTrue(FileUtil.removeFile(name, "doc", path));
		assertFalse(FileUtil.existFile(fullName));
	}

	@Test
	public void localNameOutsideTheRootIsRefused() throws Exception {
		try {
			// The two ".." steps would leave the store root above "doc". Only
			// FileNotFoundException passes; a false answer or any other exception fails the test.
			FileUtil.existFile("doc/../../x");
			fail("a name climbing out of the root was accepted");
		} catch (FileNotFoundException expected) {
		}
	}

	@Test
	public void remoteFileServerOverHessian() throws Exception {
		String name = UUID.randomUUID() + ".bin";
		String path = RFileUtil.writeFile(new ByteArrayInputStream(DATA), name, "doc");
		assertEquals(today(), path);
		String fullName = "doc/" + path + name;
		assertTrue(RFileUtil.existFile(fullName));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		RFileUtil.readFile(out, name, "doc", path);
		assertArrayEquals(DATA, out.toByteArray());
		// Only checks that grantFile returns something non-null for the file just written.
		assertNotNull(RFileUtil.grantFile(name, "doc", path, "1", "7", 1, "u1"));

		// Removal here uses the full-name form, where the local test used the name, category and
		// path form.
		assertTrue(RFileUtil.removeFile(fullName));
		assertFalse(RFileUtil.existFile(fullName));
	}

	@Test
	public void s3WritesFilesAndOtherStreams() throws Exception {
		// Only categories listed in S3_FILECATES, set to "s3doc,s3img" at setup, go to S3; "doc"
		// is not listed.
		assertTrue(S3FileUtil.isS3("s3img"));
		assertFalse(S3FileUtil.isS3("doc"));

		File src = File.createTempFile("s3src", ".bin");
		Files.write(src.toPath(), DATA);
		String name = UUID.randomUUID() + ".bin";
		FileInputStream fin = new FileInputStream(src);
		// The first write passes a FileInputStream, while the second half passes a
		// ByteArrayInputStream to exercise the other stream path.
		String path = S3FileUtil.writeFile(fin, name, "s3doc");
		fin.close();
		assertEquals(today(), path);
		String fullName = "s3doc/" + path + name;
		assertTrue(S3FileUtil.existFile(fullName));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		S3FileUtil.readFile(out, name, "s3doc", path);
		assertArrayEquals(DATA, out.toByteArray());
		out.reset();
		// readS3Object exposes the stored object itself, and its content stream must hold the same
		// bytes as the by-parts read.
		FileUtil.rw(S3FileUtil.readS3Object(fullName).getObjectContent(), out);
		assertArrayEquals(DATA, out.toByteArray());
		assertTrue(S3FileUtil.removeFile(fullName));
		assertFalse(S3FileUtil.existFile(fullName));

		// another stream goes through a temporary local file, removed afterwards
		String name2 = UUID.randomUUID() + ".bin";
		// The four-argument form takes the date path explicitly, here reused from the first write.
		S3FileUtil.writeFile(new ByteArrayInputStream(DATA), name2, "s3doc", path);
		// The temporary copy would sit in the local store under the final name plus ".tmp".
		assertFalse(FileUtil.existFile("s3doc/" + path + name2 + ".tmp"));
		InputStream in = S3FileUtil.readFile("s3doc/" + path + name2);
		out.reset();
		FileUtil.rw(in, out);
		in.close();
		assertArrayEquals(DATA, out.toByteArray());
		assertTrue(S3FileUtil.removeFile(name2, "s3doc", path));
		assertFalse(S3FileUtil.existFile("s3doc/" + path + name2));
	}
}
