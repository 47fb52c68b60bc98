/*
 * Builds requests with FakeHttp and checks BrowserUser in four ways: how it picks the client
 * address from proxy headers, how it sorts user agents into two sets of device codes, how it
 * derives a device id, and how it names the browser.
 */
package com.evletix.intserv.basic.util.web;

import static org.junit.Assert.assertEquals;

import com.evletix.intserv.basic.FakeHttp;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Test;

public class BrowserUserTest {

    private static final String WEBKIT = " AppleWebKit/537.36 (KHTML, like Gecko) Chrome/79.0.3945.136";

    private static BrowserUser user(String agent) {
        // Each call builds a fresh request holding only the User-Agent header.
        return new BrowserUser(new FakeHttp().header("User-Agent", agent).request());
    }

    @Test
    public void ipComesFromProxyHeadersInOrderThenRemoteAddress() {
        FakeHttp http = new FakeHttp();
        http.remoteAddr = "192.0.2.9";
        assertEquals("192.0.2.9", BrowserUser.getIpAddr(http.request()));
        // Headers are added step by step on one FakeHttp. WL-Proxy-Client-IP beats the remote
        // address, Proxy-Client-IP beats that, and X-Forwarded-For beats both unless its value is
        // "unknown", in which case it is skipped.
        http.header("WL-Proxy-Client-IP", "192.0.2.3");
        assertEquals("192.0.2.3", BrowserUser.getIpAddr(http.request()));
        http.header("Proxy-Client-IP", "192.0.2.2");
        assertEquals("192.0.2.2", BrowserUser.getIpAddr(http.request()));
        http.header("X-Forwarded-For", "unknown");
        assertEquals("192.0.2.2", BrowserUser.getIpAddr(http.request()));
        http.header("X-Forwarded-For", "192.0.2.1");
        // The instance method gives the same answer as the static one.
        assertEquals("192.0.2.1", new BrowserUser(http.request()).getIpAddr());
    }

    @Test
    public void deviceTypesIdAndBrowser() {
        String[] agents = {
            "Mozilla/5.0 (iPad; CPU OS 13_2 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Mobile/15E148 Safari/604.1",
            "Mozilla/5.0 (iPhone; CPU iPhone OS 13_2 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Mobile/15E148 Safari/604.1",
            "Mozilla/5.0 (Linux; Android 8.0.0; SM-T820)" + WEBKIT + " Safari/537.36",
            "Mozilla/5.0 (Linux; Android 8.0.0; SM-G930F)" + WEBKIT + " Mobile Safari/537.36",
            "Mozilla/5.0 (Windows NT 10.0; Win64; x64)" + WEBKIT + " Safari/537.36"};
        // getDeviceType gives iPad 1, iPhone 2, Android without Mobile 3, Android with Mobile 4
        // and desktop 0. getDeviceType2 only tells a tablet (11) from a phone (12).
        int[] types = {1, 2, 3, 4, 0};
        int[] types2 = {11, 12, 11, 12, 0};
        for (int i = 0; i < agents.length; i++) {
            assertEquals(agents[i], types[i], user(agents[i]).getDeviceType());
            assertEquals(agents[i], types2[i], user(agents[i]).getDeviceType2());
        }
        BrowserUser pc = user(agents[4]);
        assertEquals(DigestUtils.md5Hex(agents[4] + ",127.0.0.1"), pc.getDeviceId());
        // Chrome is named even though the agent also contains Safari.
        assertEquals("Chrome", pc.getBrowserName());
    }
}
