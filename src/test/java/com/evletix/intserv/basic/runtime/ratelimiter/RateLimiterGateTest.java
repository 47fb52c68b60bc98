/*
 * Drives RateLimiterGate through limiters loaded with RateLimiterConfig.loadXML, and reads limiter
 * objects and rates from the gate's private static limiterMap by reflection. The map is a single
 * static instance for the whole class, so every test uses its own limiter id and puts back
 * anything it removes. GLOBAL comes from the shipped rate_limiter.xml, loaded before the first
 * test.
 */
package com.evletix.intserv.basic.runtime.ratelimiter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RateLimiterGateTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void loadGateFromShippedConfig() {
        // the gate reads rate_limiter.xml once, at class load, from the class path root here
        RateLimiterGate.getLimiterID("/");
    }

    private static String limiter(String id, String permits, String warmup, String match) {
        // Builds one LIMITER element, leaving out MATCH when match is null, so limiter("A", "5",
        // "-1", null) gives <LIMITER><ID>A</ID><PERMITS>5</PERMITS><WARMUP>-1</WARMUP></LIMITER>.
        return "<LIMITER><ID>" + id + "</ID><PERMITS>" + permits + "</PERMITS><WARMUP>" + warmup
                + "</WARMUP>" + (match == null ? "" : "<MATCH>" + match + "</MATCH>") + "</LIMITER>";
    }

    @SuppressWarnings("unchecked")
    private static Map<String, RateLimiterPara> limiters() throws Exception {
        Field f = RateLimiterGate.class.getDeclaredField("limiterMap");
        f.setAccessible(true);
        // Returns the field's own map rather than a copy, so removing or putting entries changes
        // what the gate sees.
        return (Map<String, RateLimiterPara>) f.get(null);
    }

    private static double rate(String id) throws Exception {
        return limiters().get(id).getLimiter().getRate();
    }

    @Test
    public void shippedGlobalLimiterGuardsEveryUrl() {
        assertEquals("GLOBAL", RateLimiterGate.getLimiterID("/any/page.jsp"));
        // A positive result is a slot, which is handed back through over with the same id.
        int slot = RateLimiterGate.acquire("GLOBAL");
        assertTrue(slot > 0);
        RateLimiterGate.over("GLOBAL", slot);
        assertTrue(RateLimiterGate.tryAcquire("no-such-id", 1000) > 0); // falls back to GLOBAL
    }

    @Test
    public void limiterIdMatchPreferredOverGlobalAndTryAcquireTimesOut() throws Exception {
        // Only paths under /rt/slow/ match this limiter; every other path still falls to GLOBAL.
        RateLimiterConfig.loadXML("<CONFIG>" + limiter("RT_SLOW", "1", "-1", "/rt/slow/.*") + "</CONFIG>");
        assertEquals("RT_SLOW", RateLimiterGate.getLimiterID("/rt/slow/a.do"));
        assertEquals("GLOBAL", RateLimiterGate.getLimiterID("/rt/other.do"));

        assertTrue(RateLimiterGate.tryAcquire("RT_SLOW", 2, 0) > 0);
        assertEquals(-1, RateLimiterGate.tryAcquire("RT_SLOW", 0)); // next permit is a second away
        RateLimiterGate.over("RT_SLOW", -1); // refused calls need no care

        // With GLOBAL removed there is no fallback, so both acquire forms return -2 for an unknown
        // id. The finally block puts it back because other tests rely on it.
        RateLimiterPara global = limiters().remove("GLOBAL");
        try {
            assertEquals(-2, RateLimiterGate.acquire("no-such-id"));
            assertEquals(-2, RateLimiterGate.tryAcquire("no-such-id", 0));
        } finally {
            limiters().put("GLOBAL", global);
        }
    }

    @Test
    public void serverRateScalesPermitsForThisServerOnly() throws Exception {
        // off WebLogic ThisServer reports address "0" and port "0"
        RateLimiterConfig.loadXML("<CONFIG>"
                + "<SERVER><HOST>0</HOST><PORT>*</PORT><RATE>0.5</RATE></SERVER>"
                + "<SERVER><HOST>9.*</HOST><PORT></PORT><RATE>3</RATE></SERVER>"
                + limiter("RT_SCALED", "200", "-1", "/rt/scaled/.*") + "</CONFIG>");
        // Only the first SERVER entry matches host "0", giving 200 permits × 0.5 = 100. Had the
        // 9.* entry with rate 3 applied as well, the rate would have come out as 300 instead.
        assertEquals(100.0, rate("RT_SCALED"), 0.001);
    }

    @Test
    public void badEntryStopsTheLoad() throws Exception {
        // One entry has zero permits and the other lacks MATCH, and each is followed by a valid
        // RT_AFTER.
        String[] bad = {limiter("RT_BAD", "0", "", ".*"), limiter("RT_BAD", "20", "", null)};
        for (String entry : bad) {
            try {
                RateLimiterConfig.loadXML("<CONFIG>" + entry + limiter("RT_AFTER", "5", "", "/rt/after/.*") + "</CONFIG>");
                fail("loaded " + entry);
            } catch (Exception expected) {
                // RT_AFTER never being added shows that the load stops at the bad entry instead of
                // skipping it.
                assertNull(limiters().get("RT_AFTER"));
            }
        }
        RateLimiterConfig.load(tmp.getRoot() + "/missing.xml"); // logged, not thrown
    }

    @Test
    public void refreshReloadsTheFileIntoExistingLimiters() throws Exception {
        // Starts RT_FRESH at 3 permits; the file written below asks for 7.
        RateLimiterConfig.loadXML("<CONFIG>" + limiter("RT_FRESH", "3", "-1", "/rt/fresh/.*") + "</CONFIG>");
        RateLimiterPara before = limiters().get("RT_FRESH");
        Files.write(new File(tmp.getRoot(), "rate_limiter.xml").toPath(),
                ("<CONFIG>" + limiter("RT_FRESH", "7", "-1", "/rt/fresh/.*") + "</CONFIG>").getBytes("UTF-8"));
        // refresh finds rate_limiter.xml through this property, so it points at the temporary
        // folder only for the duration of the call.
        System.setProperty("intserv.config.dir", tmp.getRoot().getPath());
        try {
            new RateLimiterThread(0).refresh();
        } finally {
            System.clearProperty("intserv.config.dir");
        }
        // The object is the same before and after, so refresh updates the existing limiter entry
        // rather than replacing it, and its rate is now 7.
        assertTrue(before == limiters().get("RT_FRESH"));
        assertEquals(7.0, rate("RT_FRESH"), 0.001);
    }
}
