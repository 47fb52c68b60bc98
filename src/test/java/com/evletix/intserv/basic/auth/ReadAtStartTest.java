/*
 * Covers the hold-cookie sign-in and the online user limit, two settings the server reads only at
 * start. Each test therefore builds its own `WebTestServer` with the setting in place, and an
 * `@After` method stops it. Login goes through a helper that posts the login form and returns the
 * page body.
 */
package com.evletix.intserv.basic.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evletix.intserv.WebTestServer;
import com.evletix.intserv.WebTestServer.Browser;

import org.junit.After;
import org.junit.Test;

/** Hold session and online limit: settings read once at start, so each test has its own server. */
public class ReadAtStartTest {

    private WebTestServer server;

    @After
    public void stop() throws Exception {
        // Stops the server started by whichever test just ran, so the next test can start one with
        // different settings.
        server.stop();
    }

    private static String login(Browser b, String name, String password) throws Exception {
        // Posts the login form field names and returns the response body; callers check it for the
        // main page text or a login message.
        return b.post("/LoginServlet", "_login_user_name", name, "_login_password", password).body();
    }

    @Test
    public void holdCookieSignsInAgainOnANewSession() throws Exception {
        server = new WebTestServer().set("INTSERV_HOLD_ENABLED", "true").servlet("/page/*", PageServlet.class).start();
        Browser b = server.browser();
        assertTrue(login(b, "alice", "alice123").contains("Signed in: alice"));
        // A successful login with hold enabled sets the `INTSERV_HOLD_` cookie.
        String hold = b.cookies.get("INTSERV_HOLD_");
        assertNotNull(hold);

        Browser later = server.browser();
        // A fresh browser has no session; copying only the hold cookie is enough to be signed in
        // as alice.
        later.cookies.put("INTSERV_HOLD_", hold);
        assertEquals("page of alice", later.get("/page/open").body());
        String next = later.cookies.get("INTSERV_HOLD_");
        // Using the hold cookie replaces it with a new value, so the old value cannot be compared
        // with the next one.
        assertFalse(hold.equals(next));

        // logout clears the cookie, also for the pages under /page/ that renewed it
        later.get("/LoginServlet", "_login_sAction", "logout");
        assertNull(later.cookies.get("INTSERV_HOLD_"));
        assertTrue(later.get("/page/open").body().contains("<p id=\"is_loginMsg\">sessionLost</p>"));
    }

    @Test
    public void onlineLimitRefusesTheUserOverIt() throws Exception {
        // With a limit of 1, the second distinct user is refused while the first stays signed in.
        server = new WebTestServer().set("USER_ONLINE_LIMIT", "1").start();
        Browser alice = server.browser();
        assertTrue(login(alice, "alice", "alice123").contains("Signed in: alice"));
        assertTrue(login(server.browser(), "bob", "bob123").contains("<p id=\"is_loginMsg\">onlineLimit</p>"));

        alice.get("/LoginServlet", "_login_sAction", "logout");
        // Logging alice out frees the only slot, so bob can now sign in.
        assertTrue(login(server.browser(), "bob", "bob123").contains("Signed in: bob"));
    }
}
