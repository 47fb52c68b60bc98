package com.evletix.intserv.basic.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.evletix.intserv.WebTestServer;
import com.evletix.intserv.WebTestServer.Browser;
import com.evletix.intserv.WebTestServer.Response;
import com.evletix.intserv.basic.auth.secure.Operator;
import com.evletix.intserv.basic.auth.secure.UserAccountOpen;
import com.evletix.intserv.basic.remote.CallHttpServlet;
import com.evletix.intserv.basic.remote.RemoteFactory;
import com.evletix.intserv.basic.remote.TestServers;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Login, logout, cross login and apply, RootServlet pages and the request log, over HTTP. */
public class WebAppTest {

    /**
     * Text the main page shows before the signed-in user's name.
     */
    private static final String MAIN = "Signed in: ";

    private static WebTestServer server;

    @BeforeClass
    public static void start() throws Exception {
        // Started once for the class; every test shares this server and its sessions.
        server = new WebTestServer().set("JDBC_URL", TestServers.JDBC_URL).servlet("/page/*", PageServlet.class).start();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    /**
     * Builds the name/value list for the login form: the four user-name and password entries come
     * first, then any extra pairs. For example, with more = {"_login_user_cate", "104"} the array
     * has 6 entries.
     */
    private static Response login(Browser b, String name, String password, String... more) throws Exception {
        String[] params = new String[4 + more.length];
        params[0] = "_login_user_name";
        params[1] = name;
        params[2] = "_login_password";
        params[3] = password;
        System.arraycopy(more, 0, params, 4, more.length);
        return b.post("/LoginServlet", params);
    }

    private static String message(Response r) {
        // Returns the text of the first `is_loginMsg` paragraph, or null when the page shows none,
        // such as the main page after a successful login.
        Matcher m = Pattern.compile("<p id=\"is_loginMsg\">([^<]*)</p>").matcher(r.body());
        return m.find() ? m.group(1) : null;
    }

    @Test
    public void loginByNameOrNicknameLandsOnMainPage() throws Exception {
        Response r = login(server.browser(), "alice", "alice123");
        assertEquals(200, r.status);
        assertTrue(r.body(), r.body().contains(MAIN + "alice"));

        // "bobby" with user category 104 signs in as user bob, so a login name other than the user
        // name is accepted for that category.
        r = login(server.browser(), "bobby", "bob123", "_login_user_cate", "104");
        assertTrue(r.body(), r.body().contains(MAIN + "bob"));
    }

    @Test
    public void loginRefusalsShowTheirMessage() throws Exception {
        // An empty password gives `loginLack` and an unknown name gives `loginIncorrect`; a known
        // name with a wrong password shows a separate message text.
        assertEquals("loginLack", message(login(server.browser(), "alice", "")));
        assertEquals("loginIncorrect", message(login(server.browser(), "nobody", "x")));
        assertEquals("用户名或密码错误", message(login(server.browser(), "alice", "wrong")));
    }

    @Test
    public void verifyCodeFromTheImageIsChecked() throws Exception {
        // With the N4 pattern the index page offers a verify image and the code is four digits;
        // the setting is cleared again in finally.
        server.set("LOGIN_VERIFY_PATTERN", "N4");
        try {
            Browser b = server.browser();
            assertTrue(b.get("/intserv/facade/default/index.jsp").body().contains("verifyImage.jsp"));
            Response img = b.get("/intserv/facade/default/verifyImage.jsp");
            assertEquals("image/jpeg", img.contentType);
            assertNotNull(ImageIO.read(new ByteArrayInputStream(img.bytes)));
            // The expected code is read from the server-side session, since the image itself is
            // only checked for being a readable JPEG.
            String code = (String) server.session(b).getAttribute("INTSERV_VERIFY_CODE");
            assertTrue(code, code.matches("\\d{4}"));

            // Once a verify code is required, a login without one is refused as lacking input.
            assertEquals("loginLack", message(login(b, "alice", "alice123")));
            // Chooses a code that is certain to differ from the real one.
            String wrong = code.equals("0000") ? "1111" : "0000";
            assertEquals("loginIncorrect", message(login(b, "alice", "alice123", "_login_verify_code", wrong)));
            // a code is good for one check: after a wrong code or a wrong password the page's new image is needed
            assertEquals("loginIncorrect", message(login(b, "alice", "alice123", "_login_verify_code", code)));
            b.get("/intserv/facade/default/verifyImage.jsp");
            code = (String) server.session(b).getAttribute("INTSERV_VERIFY_CODE");
            // A wrong password also uses up the code, so the following correct login with that
            // same code is refused.
            assertEquals("用户名或密码错误", message(login(b, "alice", "wrong", "_login_verify_code", code)));
            assertEquals("loginIncorrect", message(login(b, "alice", "alice123", "_login_verify_code", code)));
            b.get("/intserv/facade/default/verifyImage.jsp");
            code = (String) server.session(b).getAttribute("INTSERV_VERIFY_CODE");
            // A login succeeds only with a newly fetched code together with the right password.
            assertTrue(login(b, "alice", "alice123", "_login_verify_code", code).body().contains(MAIN + "alice"));
        } finally {
            server.set("LOGIN_VERIFY_PATTERN", "");
        }
    }

    @Test
    public void passwordEncryptedAsThePageDoesLogsIn() throws Exception {
        server.set("IS_RSA", "1");
        try {
            Browser b = server.browser();
            // The root page publishes the RSA modulus in hex when `IS_RSA` is on.
            Matcher m = Pattern.compile("RSA_MODULUS = \"([0-9a-f]+)\"").matcher(b.get("/").body());
            assertTrue(m.find());
            BigInteger n = new BigInteger(m.group(1), 16);
            // the page's encryptPassword: URL-encoded, reversed, raised to 65537 mod n, in hex
            byte[] text = new StringBuilder(URLEncoder.encode("alice123", "UTF-8")).reverse().toString().getBytes("UTF-8");
            // Textbook RSA with exponent 65537 over the reversed, URL-encoded password, read as an
            // unsigned big-endian number.
            String hex = new BigInteger(1, text).modPow(BigInteger.valueOf(65537), n).toString(16);
            // Left-pads the cipher text with zeros to the modulus's hex length, as the page's
            // script does.
            while (hex.length() < m.group(1).length()) {
                hex = "0" + hex;
            }
            assertTrue(login(b, "alice", hex).body().contains(MAIN + "alice"));
            // a plain password does not decrypt: the login page shows the exception
            assertTrue(login(b, "alice", "alice123").body().contains("<p id=\"exception\">java.lang.NumberFormatException"));
        } finally {
            server.set("IS_RSA", "0");
        }
    }

    @Test
    public void loginRenewsTheSessionId() throws Exception {
        // a session id known before the login (e.g. one set in the browser by someone else) is not
        // signed in by it: by name and password, and by a wink token
        Browser a = server.browser();
        // Alice's own session is only used to obtain a wink token for the second login form below.
        login(a, "alice", "alice123");
        // Two login forms: name and password, and a cross login with a wink token fetched from
        // `CrossApplyServlet`.
        String[][] logins = {{"_login_user_name", "alice", "_login_password", "alice123"},
                {"_login_sAction", "crossLogin", "AUTH_TOKEN", tag(a.get("/CrossApplyServlet", "DST_PLANT_ID", "1").body(), "AUTH_TOKEN")}};
        for (String[] params : logins) {
            Browser b = server.browser();
            // Gives b a session id before it logs in.
            b.get("/");
            Browser other = server.browser();
            // The other browser reuses b's session id from before the login.
            other.cookies.put("JSESSIONID", b.cookies.get("JSESSIONID"));
            assertTrue(b.post("/LoginServlet", params).body().contains(MAIN + "alice"));
            assertEquals("page of alice", b.get("/page/open").body());
            // After b logs in, the old session id is no longer signed in, so the other browser
            // gets the login page.
            assertEquals("sessionLost", message(other.get("/page/open")));
        }
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        Browser b = server.browser();
        login(b, "alice", "alice123");
        assertEquals("page of alice", b.get("/page/open").body());
        assertEquals("logout", message(b.get("/LoginServlet", "_login_sAction", "logout")));
        assertEquals("sessionLost", message(b.get("/page/open")));
    }

    @Test
    public void crossLoginWithAWinkToken() throws Exception {
        Browser a = server.browser();
        login(a, "alice", "alice123");
        // The wink token is issued to a signed-in session for the target plant.
        String wink = tag(a.get("/CrossApplyServlet", "DST_PLANT_ID", "1").body(), "AUTH_TOKEN");

        Response r = server.browser().post("/LoginServlet", "_login_sAction", "crossLogin", "AUTH_TOKEN", wink);
        assertTrue(r.body(), r.body().contains(MAIN + "alice"));
        // good once
        assertEquals("crossDeny", message(server.browser().get("/page/open", "AUTH_TOKEN", wink)));
        // A cross login with no token is refused the same way as a reused one.
        assertEquals("crossDeny", message(server.browser().post("/LoginServlet", "_login_sAction", "crossLogin")));

        // through an application's page
        wink = tag(a.get("/CrossApplyServlet", "DST_PLANT_ID", "1").body(), "AUTH_TOKEN");
        // An application page accepts the token directly as a request parameter and signs the
        // visitor in.
        assertEquals("page of alice", server.browser().get("/page/open", "AUTH_TOKEN", wink).body());
    }

    @Test
    public void crossApplyAnswersXmlOrJson() throws Exception {
        Browser a = server.browser();
        login(a, "alice", "alice123");
        Response xml = a.get("/CrossApplyServlet", "DST_PLANT_ID", "1");
        assertTrue(xml.contentType, xml.contentType.startsWith("text/xml"));
        assertEquals(server.url("/"), tag(xml.body(), "URL_BASE"));
        // The token is 36 characters, matching the `[-0-9a-f]{36}` form the JSON answer is checked
        // against.
        assertEquals(36, tag(xml.body(), "AUTH_TOKEN").length());

        String json = a.get("/CrossApplyServlet", "DST_PLANT_ID", "1", "DATA_TYPE", "JSON").body();
        // The JSON answer uses the keys `urlBase` and `winkToken`.
        assertTrue(json, json.matches("\\{\"urlBase\":\"" + Pattern.quote(server.url("/")) + "\",\"winkToken\":\"[-0-9a-f]{36}\"}"));

        // without a session: nothing, unless SKIP_AUTH=Y (then no token)
        assertEquals("", server.browser().get("/CrossApplyServlet", "DST_PLANT_ID", "1").body());
        json = server.browser().get("/CrossApplyServlet", "DST_PLANT_ID", "1", "DATA_TYPE", "JSON", "SKIP_AUTH", "Y").body();
        // With `SKIP_AUTH=Y` and no session, the answer keeps the URL base but leaves the token
        // empty.
        assertEquals("{\"urlBase\":\"" + server.url("/") + "\",\"winkToken\":\"\"}", json);
    }

    private static String tag(String xml, String name) {
        // Takes the text of the first element with this name and fails the test when there is
        // none.
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
        assertTrue(xml, m.find());
        return m.group(1);
    }

    @Test
    public void plantCallsReachThisServer() throws Exception {
        // no REMOTE_URLBASE_1: RemoteFactory takes plant 1's url base from the sign-in server
        UserAccountOpen open = (UserAccountOpen) new RemoteFactory(1).create(UserAccountOpen.class,
                "com.evletix.intserv.basic.auth.secure.UserAccountOpenService", new Operator());
        // An error code of 0 means success; the account is then readable by user id and account
        // type.
        assertEquals(0, open.createUserAccount("U0009", 1, "13800000009", "web", new Operator()).getErrCode());
        assertEquals("13800000009", open.getAccountName("U0009", 1));

        // Now points plant 1 at this server explicitly; `CallHttpServlet` posts to that URL base
        // followed by the servlet name.
        server.set("REMOTE_URLBASE_1", server.url("/"));
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("DST_PLANT_ID", "1");
        params.put("SKIP_AUTH", "Y");
        params.put("DATA_TYPE", "JSON");
        StringBuffer body = new StringBuffer();
        assertTrue(new CallHttpServlet(1).sendStrOfPost("CrossApplyServlet", params, body));
        assertEquals("{\"urlBase\":\"" + server.url("/") + "\",\"winkToken\":\"\"}", body.toString());
    }

    @Test
    public void rootServletPageChecksSessionAndModules() throws Exception {
        // Without a session, the page answers with the login page and `sessionLost`.
        assertEquals("sessionLost", message(server.browser().get("/page/open")));

        Browser b = server.browser();
        login(b, "alice", "alice123");
        assertEquals("page of alice", b.get("/page/open").body());
        // Paths other than those alice's modules cover are refused with `authDeny`.
        assertEquals("authDeny", message(b.get("/page/other")));
        Response r = b.get("/page/fail");
        // An exception from `process` becomes a 500 response whose body names the exception class
        // and message.
        assertEquals(500, r.status);
        assertTrue(r.body(), r.body().contains("java.lang.IllegalStateException: page failed"));
    }

    @Test
    public void requestIdsGoIntoTheLogContext() throws Exception {
        final List<String[]> seen = new ArrayList<String[]>();
        // Keeps only the filter's "Request-URL=" lines, each with the RequestID and SessionID
        // values in the log4j MDC when it was logged.
        AppenderSkeleton appender = new AppenderSkeleton() {
            protected void append(LoggingEvent e) {
                if (String.valueOf(e.getMessage()).startsWith("Request-URL=")) {
                    seen.add(new String[] {(String) e.getMDC("RequestID"), (String) e.getMDC("SessionID"),
                            String.valueOf(e.getMessage())});
                }
            }

            public boolean requiresLayout() {
                return false;
            }

            public void close() {
            }
        };
        // Attached to the logger named after `LogRequestFilter`, which writes the request lines.
        Logger logger = Logger.getLogger("com.evletix.intserv.basic.util.log.LogRequestFilter");
        logger.addAppender(appender);
        try {
            server.browser().get("/");
            // Without the headers, both ids are generated as 32 lowercase hex digits.
            assertTrue(seen.get(0)[0], seen.get(0)[0].matches("[0-9a-f]{32}"));
            assertTrue(seen.get(0)[1], seen.get(0)[1].matches("[0-9a-f]{32}"));

            // taken from the headers; the login's calls to the sign-in server carry them on
            seen.clear();
            Browser b = server.browser();
            b.headers.put("Log4j-Request-ID", "req-7");
            b.headers.put("Log4j-Session-ID", "sess-7");
            assertTrue(login(b, "alice", "alice123").body().contains(MAIN + "alice"));
            // More than one line is logged, because the login's calls to the sign-in server are
            // logged as well. Every line carries the ids given in the headers.
            assertTrue(seen.size() > 1);
            for (String[] s : seen) {
                assertEquals(s[2], "req-7", s[0]);
                assertEquals(s[2], "sess-7", s[1]);
            }
            // The last logged request is a call to the sign-in server's `/sso/servlet/` path.
            assertTrue(seen.get(seen.size() - 1)[2].contains("/sso/servlet/"));
        } finally {
            // Removed so the appender does not keep collecting from the shared logger in later
            // tests.
            logger.removeAppender(appender);
        }
    }
}
