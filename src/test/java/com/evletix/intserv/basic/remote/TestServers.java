package com.evletix.intserv.basic.remote;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Properties;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;

/**
 * Test support: a configuration folder of its own (intserv.properties with some keys rewritten)
 * and an embedded Jetty on a free port of 127.0.0.1.
 */
public class TestServers {

	/** In-memory H2 in Oracle mode, schema created on connection. */
	public static final String JDBC_URL = "jdbc:h2:mem:intserv-test;MODE=Oracle;DB_CLOSE_DELAY=-1;"
			+ "INIT=RUNSCRIPT FROM 'classpath:schema.sql'";

	/**
	 * Copies the shipped configuration folder into a new folder, sets the given key/value pairs in
	 * its intserv.properties and uses it until {@link #clearConfig()}.
	 */
	public static File config(String... keyValues) throws Exception {
		File dir = Files.createTempDirectory("intserv-config").toFile();
		for (File f : new File("src/main/resources").listFiles()) {
			Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
		}
		Properties props = new Properties();
		InputStream in = new FileInputStream("src/main/resources/intserv.properties");
		try {
			props.load(new InputStreamReader(in, "UTF-8"));
		} finally {
			in.close();
		}
		props.setProperty("JDBC_URL", JDBC_URL);
		for (int i = 0; i < keyValues.length; i += 2) {
			props.setProperty(keyValues[i], keyValues[i + 1]);
		}
		store(props, new File(dir, "intserv.properties"));
		System.setProperty("intserv.config.dir", dir.getAbsolutePath());
		return dir;
	}

	public static void clearConfig() {
		System.clearProperty("intserv.config.dir");
	}

	public static void store(Properties props, File file) throws Exception {
		OutputStream out = new FileOutputStream(file);
		try {
			props.store(new OutputStreamWriter(out, "UTF-8"), null);
		} finally {
			out.close();
		}
	}

	public static int freePort() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		try {
			return socket.getLocalPort();
		} finally {
			socket.close();
		}
	}

	/** Starts the context on a free port; the base URL is "http://127.0.0.1:" + port(server). */
	public static Server start(ServletContextHandler context) throws Exception {
		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		server.addConnector(connector);
		server.setHandler(context);
		server.start();
		return server;
	}

	public static int port(Server server) {
		return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}
}
