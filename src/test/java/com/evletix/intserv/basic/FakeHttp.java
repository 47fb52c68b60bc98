package com.evletix.intserv.basic;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Test fake: an HttpServletRequest (parameters, headers, remote address, context path) and its
 * HttpSession (id, attributes), built with java.lang.reflect.Proxy. Other calls return null.
 */
public class FakeHttp {
    /**
     * Each parameter keeps all its values; `getParameter` returns only the first.
     */
    public final Map<String, String[]> params = new HashMap<String, String[]>();
    public final Map<String, String> headers = new HashMap<String, String>();
    public final Map<String, Object> session = new HashMap<String, Object>();
    /**
     * Default remote address reported by the fake request.
     */
    public String remoteAddr = "127.0.0.1";
    public String contextPath = "";

    /**
     * Fluent setter: replaces every value of the parameter and returns this fake for chaining.
     */
    public FakeHttp param(String name, String... values) {
        params.put(name, values);
        return this;
    }

    public FakeHttp header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    /**
     * Each call builds a new request and a new session proxy, but all of them read and write this
     * object's maps. Changes made through one request are therefore seen by the next.
     */
    public HttpServletRequest request() {
        final HttpSession ses = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {HttpSession.class}, (p, m, a) -> {
                    switch (m.getName()) {
                    // The session id is derived from the identity of the shared attribute map. It
                    // stays the same for every request built by one `FakeHttp` and differs between
                    // instances.
                    case "getId": return "SES" + System.identityHashCode(session);
                    case "getAttribute": return session.get(a[0]);
                    case "setAttribute": session.put((String) a[0], a[1]); return null;
                    case "removeAttribute": session.remove(a[0]); return null;
                    // Handled so the proxy can be stored in hash-based collections and compared by
                    // identity.
                    case "hashCode": return System.identityHashCode(p);
                    case "equals": return p == a[0];
                    // Unhandled methods return null, so a session method with a primitive return
                    // type, other than `hashCode` and `equals`, throws `NullPointerException` when
                    // the proxy unboxes the result.
                    default: return null;
                    }
                });
        return (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {HttpServletRequest.class}, (p, m, a) -> {
                    switch (m.getName()) {
                    // Null when the parameter was never set; otherwise the first of its values.
                    case "getParameter": String[] v = params.get(a[0]); return v == null ? null : v[0];
                    case "getParameterValues": return params.get(a[0]);
                    case "getHeader": return headers.get(a[0]);
                    case "getRemoteAddr": return remoteAddr;
                    case "getContextPath": return contextPath;
                    // Both `getSession()` and `getSession(boolean)` return the same session proxy,
                    // never null.
                    case "getSession": return ses;
                    default: return null;
                    }
                });
    }
}
