/*
 * Calls `UserAccountOpenService` over Hessian through `RemoteFactory` and posts forms through
 * `CallHttpServlet`, against an embedded Jetty set up once for the class. A filter records three
 * request headers so tests can check what the client sends with each call. The config folder maps
 * plant 7 to this server's URL base. A "plants" bundle names `plantUrlBase(int)` as the method
 * that supplies a plant's URL base when the config lacks one, which answers for plant 8.
 */
package com.evletix.intserv.basic.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evletix.intserv.basic.auth.secure.Operator;
import com.evletix.intserv.basic.auth.secure.UserAccountOpen;
import com.evletix.intserv.basic.auth.secure.UserAccountOpenService;
import com.evletix.intserv.basic.util.Results;

import java.io.File;
import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.MDC;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * RemoteFactory and CallHttpServlet against an embedded Jetty serving UserAccountOpenService over
 * Hessian and a form servlet.
 */
public class RemoteCallTest {

	private static final String SERVICE = "com.evletix.intserv.basic.auth.secure.UserAccountOpenService";
	private static Server jetty;
	private static String urlBase;
	/**
	 * Written by the filter on Jetty's threads and read by the test thread, hence a concurrent
	 * map. Each request overwrites the previous values.
	 */
	private static final Map<String, String> headers = new ConcurrentHashMap<String, String>();

	/** The PLANT_URLBASE_METHOD of the test bundle. */
	public static String plantUrlBase(int plantId) {
		// Only plant 8 resolves, to the same server; any other plant gives null.
		return plantId == 8 ? urlBase : null;
	}

	@BeforeClass
	public static void startServer() throws Exception {
		ServletContextHandler context = new ServletContextHandler();
		// Mounted at the URL base plus the service's class name, which is the path `RemoteFactory`
		// builds from the service name.
		context.addServlet(UserAccountOpenService.class, "/remote/" + SERVICE);
		context.addServlet(new ServletHolder(new HttpServlet() {
			protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
				resp.setContentType("text/plain;charset=UTF-8");
				// Echoes the two form fields on separate lines, so tests can check how they were
				// encoded.
				resp.getWriter().print(req.getParameter("name") + "\n" + req.getParameter("city"));
			}
		}), "/remote/form");
		context.addFilter(new FilterHolder(new Filter() {
			public void init(FilterConfig config) {
			}

			public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain)
					throws IOException, ServletException {
				for (String name : new String[] { "Log4j-Request-ID", "Log4j-Session-ID", "User-Operator" }) {
					String value = ((HttpServletRequest) req).getHeader(name);
					// An absent header is stored as an empty string, so a missing header can be
					// told apart from one never requested.
					headers.put(name, value == null ? "" : value);
				}
				chain.doFilter(req, resp);
			}

			public void destroy() {
			}
		}), "/*", EnumSet.of(DispatcherType.REQUEST));
		jetty = TestServers.start(context);
		urlBase = "http://127.0.0.1:" + TestServers.port(jetty) + "/remote/";
		// Puts plant 7's URL base into the test config folder.
		File dir = TestServers.config("REMOTE_URLBASE_7", urlBase);
		Properties bundle = new Properties();
		// The bundle names its URL-base method as "Class.method(int)".
		bundle.setProperty("PLANT_URLBASE_METHOD", RemoteCallTest.class.getName() + ".plantUrlBase(int)");
		TestServers.store(bundle, new File(dir, "plants.properties"));
	}

	@AfterClass
	public static void stopServer() throws Exception {
		// Removes the MDC values set by the Hessian test from this thread.
		MDC.remove("RequestID");
		MDC.remove("SessionID");
		if (jetty != null) jetty.stop();
		TestServers.clearConfig();
	}

	@Test
	public void userAccountsOverHessianWithOperatorAndLogHeaders() throws Exception {
		Operator oper = new Operator();
		oper.setUserId("op1");
		oper.setPlantId(7);
		// These MDC values travel to the server as the `Log4j-Request-ID` and `Log4j-Session-ID`
		// headers.
		MDC.put("RequestID", "req-1");
		MDC.put("SessionID", "sess-1");
		UserAccountOpen api = (UserAccountOpen) new RemoteFactory(7).create(UserAccountOpen.class, SERVICE, oper);

		Results rst = api.createUserAccount("u1", 1, "13912345678", "web", oper);
		assertEquals(0, rst.getErrCode());
		assertEquals("req-1", headers.get("Log4j-Request-ID"));
		assertEquals("sess-1", headers.get("Log4j-Session-ID"));
		// The operator header lists the fields as tag/value pairs separated by semicolons. Only
		// the user id and plant are set, so the other values are empty.
		assertEquals("U/op1;T/;IP/;DT/;DI/;G/;P/7", headers.get("User-Operator"));
		assertEquals("13912345678", api.getAccountName("u1", 1));

		// An account name rejected by the service, and an empty user id, both give a nonzero error
		// code with a message, and no account is stored.
		Results bad = api.createUserAccount("u1", 2, "not-an-e-mail", "web", oper);
		assertNotEquals(0, bad.getErrCode());
		assertNotNull(bad.getErrMsg());
		Results missing = api.createUserAccount("", 3, "someone", "web", oper);
		assertNotEquals(0, missing.getErrCode());
		assertNotNull(missing.getErrMsg());
		assertNull(api.getAccountName("u1", 2));

		// Cancelling removes the account, so it is no longer found afterwards.
		assertEquals(0, api.cancelUserAccount("u1", 1, "13912345678", "web", oper).getErrCode());
		assertNull(api.getAccountName("u1", 1));
	}

	@Test
	public void bundleFallsBackToThePlantUrlBaseMethod() throws Exception {
		// Plant 8 has no URL base in the config, so the "plants" bundle's method supplies it.
		UserAccountOpen api = (UserAccountOpen) new RemoteFactory("plants", 8).create(UserAccountOpen.class, SERVICE);
		assertNull(api.getAccountName("nobody", 1));
	}

	@Test
	public void callHttpServletPostsFormParameters() throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		// Spaces, "&" and non-ASCII text must be encoded in the form body and come back unchanged.
		params.put("name", "a b&c");
		params.put("city", "上海");
		StringBuffer result = new StringBuffer();
		assertTrue(new CallHttpServlet(7).sendStrOfPost("form", params, result));
		assertEquals("a b&c\n上海", result.toString());

		// A servlet path the server does not map makes the call report failure.
		assertFalse(new CallHttpServlet(7).sendStrOfPost("no-such-servlet", params, new StringBuffer()));
	}
}
