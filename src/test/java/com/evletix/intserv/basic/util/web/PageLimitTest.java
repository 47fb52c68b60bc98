/*
 * Checks PageLimit's duplicate and capacity refusals against a page limit of 3 loaded when the
 * class initializes. It then points the sign-in address at an embedded Jetty and checks that
 * resetPageLimit takes the server's lower limit. The limit and the cache are static and so are
 * shared by every test, which is why the last test puts the limit back to 3.
 */
package com.evletix.intserv.basic.util.web;

import static org.junit.Assert.assertEquals;

import com.evletix.intserv.basic.remote.TestServers;
import com.evletix.intserv.basic.util.exception.AppException;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.BeforeClass;
import org.junit.Test;

public class PageLimitTest {

    /**
     * PageLimit reads PAGE_LIMIT once, when the class loads: load it here with a copy of the shipped
     * intserv.properties plus PAGE_LIMIT=3 and an empty SSO url, so asking the sign-in server for
     * the page limit fails (logged) and the configured limit stays.
     */
    @BeforeClass
    public static void loadWithPageLimit() throws Exception {
        File dir = Files.createTempDirectory("pagelimit").toFile();
        File props = new File(dir, "intserv.properties");
        try (InputStream in = PageLimitTest.class.getResourceAsStream("/intserv.properties")) {
            Files.copy(in, props.toPath());
        }
        // Appended after the shipped lines. When Properties loads a repeated key the later value
        // wins, so these override the shipped ones.
        Files.write(props.toPath(), "\nPAGE_LIMIT=3\nHESSIAN_URLBASE_SSO=\n".getBytes("UTF-8"), StandardOpenOption.APPEND);
        System.setProperty("intserv.config.dir", dir.getPath());
        try {
            // forName initializes the class, running its static load while the property still
            // points at the temporary folder.
            Class.forName(PageLimit.class.getName());
        } finally {
            System.clearProperty("intserv.config.dir");
        }
    }

    /** 0 when let through, else the AppException's code. */
    private static int noRepeat(String code) {
        try {
            PageLimit.noRepeat(code);
            return 0;
        } catch (AppException e) {
            return e.getErrCode();
        }
    }

    private static int allowRun(String code) {
        try {
            PageLimit.allowRun(code);
            return 0;
        } catch (AppException e) {
            return e.getErrCode();
        }
    }

    @Test
    public void noRepeatRefusesTheSameCodeWith9001() {
        assertEquals(0, noRepeat("nr-a"));
        // The same code a second time is refused with 9001, while a different code still passes.
        assertEquals(9001, noRepeat("nr-a"));
        assertEquals(0, noRepeat("nr-b"));
    }

    @Test
    public void allowRunRefusesRepeat9001AndFullCache9002() {
        // With limit 3, ar-1 passes and its repeat gets 9001. ar-2 and ar-3 then fill the cache,
        // and ar-4 gets 9002 with the size held at 3.
        assertEquals(0, allowRun("ar-1"));
        assertEquals(9001, allowRun("ar-1"));
        assertEquals(0, allowRun("ar-2"));
        assertEquals(0, allowRun("ar-3"));
        assertEquals(9002, allowRun("ar-4"));
        assertEquals(3, PageLimit.getCacheSize());
    }

    @Test
    public void signInServerLowersThePageLimit() throws Exception {
        ServletContextHandler context = new ServletContextHandler();
        ServletHolder sso = context.addServlet(standin.sso.PlantAccessStandIn.class,
                "/sso/com.evletix.intserv.basic.runtime.plant.PlantAccessServlet");
        // The sign-in servlet will report a page limit of 2.
        sso.setInitParameter("pageLimit", "2");
        Server jetty = TestServers.start(context);
        Field limit = PageLimit.class.getDeclaredField("dealPageLimit");
        limit.setAccessible(true);
        try {
            TestServers.config("HESSIAN_URLBASE_SSO", "http://127.0.0.1:" + TestServers.port(jetty) + "/sso/");
            // Reads the new SSO address from the configuration and stores the server's value in
            // dealPageLimit.
            PageLimit.resetPageLimit();
            assertEquals(2, limit.getInt(null));
        } finally {
            // Restores 3 in the static field so other tests still see the configured limit.
            limit.setInt(null, 3);
            TestServers.clearConfig();
            jetty.stop();
        }
    }
}
