/*
 * Test harness around an embedded Jetty server. set and servlet collect configuration before
 * start; set also rewrites the file at once on a running server. start makes the temp config
 * folder, writes intserv.properties, sets the system property, starts Jetty on an OS-chosen port,
 * then writes the file again with that port. stop clears the property and deletes the folder.
 * Browser instances are inner objects that build URLs from this server's port. session maps a
 * browser's JSESSIONID cookie to the server-side HttpSession.
 */
package com.evletix.intserv;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpSession;

import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.IO;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The web application as the run serves it (src/main/webapp with its web.xml, the stand-in
 * servers of stubs/servers/standins-web.xml), in an embedded Jetty on a free port of 127.0.0.1.
 * Its configuration folder (system property intserv.config.dir) is a temp copy of
 * src/main/resources with the port put into the URL bases and the test's own settings added.
 * The application's classes load in the web application's own class loader, so each server
 * starts with fresh statics (settings read once at class load take this server's values).
 * One server at a time per JVM: the configuration folder is a system property.
 */
public class WebTestServer {

    /**
     * The regex is case-insensitive and captures a cookie's path attribute up to the next
     * semicolon. Example: "; Path=/app" gives "/app".
     */
    private static final Pattern COOKIE_PATH = Pattern.compile("(?i);\\s*path=([^;]*)");

    /**
     * Settings are appended after the copied file's lines. A key given here therefore overrides
     * the same key in the base file, since the later occurrence wins when Properties load.
     */
    private final Map<String, String> settings = new LinkedHashMap<String, String>();
    private final Map<String, String> servlets = new LinkedHashMap<String, String>();
    private Server server;
    private WebAppContext context;
    private File configDir;
    private int port;

    /** Adds or replaces a setting of intserv.properties; on a running server, at once. */
    public WebTestServer set(String key, String value) throws IOException {
        settings.put(key, value);
        // Before start there is no config folder, so the setting is only stored here and written
        // later by start.
        if (server != null) {
            writeConfig();
        }
        return this;
    }

    /** Registers a servlet (e.g. an application's RootServlet) before the start. */
    public WebTestServer servlet(String pathSpec, Class<?> cls) {
        servlets.put(pathSpec, cls.getName());
        return this;
    }

    public WebTestServer start() throws Exception {
        configDir = Files.createTempDirectory("intserv-test").toFile();
        File[] resources = new File("src/main/resources").listFiles();
        // Only plain files at the top level are copied; subfolders are skipped.
        for (File f : resources) {
            if (f.isFile()) {
                Files.copy(f.toPath(), new File(configDir, f.getName()).toPath());
            }
        }
        // Written now, before the property and the server exist, so the file is there when the
        // application first reads it. The port is still 0 at this point.
        writeConfig();
        System.setProperty("intserv.config.dir", configDir.getPath());

        // Port 0 lets the OS pick a free port, which is read back after start.
        server = new Server(new InetSocketAddress("127.0.0.1", 0));
        context = new WebAppContext();
        context.setContextPath("/");
        context.setResourceBase("src/main/webapp");
        context.setOverrideDescriptor("stubs/servers/standins-web.xml");
        // Compiled main and test classes are added with a semicolon-separated extra classpath.
        context.setExtraClasspath("target/classes;target/test-classes");
        // The work folder sits inside configDir, so stop's delete removes it too.
        context.setTempDirectory(new File(configDir, "work"));
        // JSP support, as the jetty-maven-plugin sets it up
        ContainerInitializer jsp = new ContainerInitializer(new JettyJasperInitializer(), null);
        context.setAttribute("org.eclipse.jetty.containerInitializers", Collections.singletonList(jsp));
        context.addBean(new ServletContainerInitializersStarter(context), true);
        for (Map.Entry<String, String> e : servlets.entrySet()) {
            // addServlet takes the class name first and the path spec second.
            context.addServlet(e.getValue(), e.getKey());
        }
        server.setHandler(context);
        server.start();
        // The bound port is only known once the connector is open. The second write puts it into
        // the URL bases.
        port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        writeConfig();
        return this;
    }

    public void stop() throws Exception {
        if (server != null) {
            server.stop();
            server = null;
        }
        // The property is cleared and the folder deleted even when the server was never started.
        System.clearProperty("intserv.config.dir");
        IO.delete(configDir);
    }

    public String url(String path) {
        return "http://127.0.0.1:" + port + path;
    }

    /** The server side of the browser's session (what a page shows the person, e.g. a verify code). */
    public HttpSession session(Browser browser) {
        // Only the root-path jar is consulted for the session cookie.
        String id = browser.cookies.get("JSESSIONID");
        // getId strips any node suffix from the cookie value, leaving the session id the handler
        // stores sessions under.
        return id == null ? null
                : context.getSessionHandler().getSession(context.getSessionHandler().getSessionIdManager().getId(id));
    }

    private void writeConfig() throws IOException {
        String text = new String(Files.readAllBytes(new File("src/main/resources/intserv.properties").toPath()),
                StandardCharsets.UTF_8);
        StringBuilder buff = new StringBuilder(text.replace("//127.0.0.1:8080/", "//127.0.0.1:" + port + "/"));
        // The newline keeps the first added setting off the template's last line when that line
        // has no line break.
        buff.append('\n');
        for (Map.Entry<String, String> e : settings.entrySet()) {
            buff.append(e.getKey()).append('=').append(e.getValue()).append('\n');
        }
        Files.write(new File(configDir, "intserv.properties").toPath(), buff.toString().getBytes(StandardCharsets.UTF_8));
    }

    public Browser browser() {
        return new Browser();
    }

    /**
     * A browser: keeps the cookies the server sets under their path (with none given, the
     * request's folder) and sends those whose path the request is under, sends extra headers,
     * follows no redirect.
     */
    public class Browser {
        /** The cookies of path "/". */
        public final Map<String, String> cookies = new LinkedHashMap<String, String>();
        public final Map<String, String> headers = new LinkedHashMap<String, String>();
        /**
         * Reverse key order puts longer, more specific paths such as "/app" before "/", so their
         * cookies come first in the header.
         */
        private final Map<String, Map<String, String>> paths = new TreeMap<String, Map<String, String>>(
                Collections.reverseOrder());

        {
            // Instance initializer: the root jar is the same map as the public cookies field.
            paths.put("/", cookies);
        }

        public Response get(String path, String... params) throws IOException {
            String query = form(params);
            return send("GET", path + (query.isEmpty() ? "" : "?" + query), null);
        }

        public Response post(String path, String... params) throws IOException {
            return send("POST", path, form(params));
        }

        private Response send(String method, String path, String body) throws IOException {
            HttpURLConnection conn = (HttpURLConnection) new URL(url(path)).openConnection();
            conn.setRequestMethod(method);
            conn.setInstanceFollowRedirects(false);
            // The query string is cut off so cookie path matching uses the path only.
            String uri = path.split("\\?")[0];
            StringBuilder cookie = new StringBuilder();
            for (Map.Entry<String, Map<String, String>> p : paths.entrySet()) {
                // A cookie path matches the request path exactly or as a folder prefix ending in
                // "/". So "/app" matches "/app" and "/app/x" but not "/apple". A name present in
                // several matching jars is sent once per jar.
                if (uri.equals(p.getKey()) || uri.startsWith(p.getKey().endsWith("/") ? p.getKey() : p.getKey() + "/")) {
                    for (Map.Entry<String, String> c : p.getValue().entrySet()) {
                        cookie.append(cookie.length() == 0 ? "" : "; ").append(c.getKey()).append('=').append(c.getValue());
                    }
                }
            }
            if (cookie.length() > 0) {
                conn.setRequestProperty("Cookie", cookie.toString());
            }
            for (Map.Entry<String, String> h : headers.entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            Response rsp = new Response();
            rsp.status = conn.getResponseCode();
            rsp.contentType = conn.getContentType();
            // Statuses of 400 and above are read from the error stream, which can be null, hence
            // the check below.
            InputStream in = rsp.status < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                IO.copy(in, bytes);
                in.close();
            }
            rsp.bytes = bytes.toByteArray();
            List<String> setCookies = conn.getHeaderFields().get("Set-Cookie");
            for (String set : setCookies == null ? new ArrayList<String>() : setCookies) {
                String pair = set.split(";")[0];
                String name = pair.substring(0, pair.indexOf('=')).trim();
                Matcher at = COOKIE_PATH.matcher(set);
                // Without a Path attribute the cookie goes to the request's folder. For example,
                // "/app/login.do" gives "/app", and "/login" gives "/" because max(0, 1) keeps the
                // leading slash.
                String folder = at.find() ? at.group(1).trim() : uri.substring(0, Math.max(uri.lastIndexOf('/'), 1));
                Map<String, String> jar = paths.computeIfAbsent(folder, f -> new LinkedHashMap<String, String>());
                // A Max-Age of 0 or the epoch expiry date is treated as a deletion of that cookie
                // from its jar.
                if (set.toLowerCase().contains("max-age=0") || set.toLowerCase().contains("expires=thu, 01-jan-1970")) {
                    jar.remove(name);
                } else {
                    // The value is everything after the first "=", so values that contain "=" stay
                    // whole.
                    jar.put(name, pair.substring(pair.indexOf('=') + 1).trim());
                }
                rsp.setCookies.add(set);
            }
            return rsp;
        }

        private String form(String... params) throws IOException {
            StringBuilder buff = new StringBuilder();
            // Arguments alternate name and value, each URL-encoded as UTF-8. An odd count throws
            // ArrayIndexOutOfBoundsException on the missing value.
            for (int i = 0; i < params.length; i += 2) {
                buff.append(buff.length() == 0 ? "" : "&").append(URLEncoder.encode(params[i], "UTF-8"))
                        .append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            return buff.toString();
        }
    }

    public static class Response {
        public int status;
        public String contentType;
        public byte[] bytes;
        public final List<String> setCookies = new ArrayList<String>();

        public String body() {
            // The body is decoded as GBK when the content type names GBK, and as UTF-8 otherwise,
            // including when no content type was sent.
            return new String(bytes, contentType != null && contentType.toUpperCase().contains("GBK")
                    ? java.nio.charset.Charset.forName("GBK") : StandardCharsets.UTF_8);
        }
    }
}
