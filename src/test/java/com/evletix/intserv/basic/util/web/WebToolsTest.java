/*
 * Checks the static HTML helpers of WebTools and TokenUtil against requests built by FakeHttp,
 * comparing the generated markup character for character. Each test builds its own requests, so
 * parameters do not carry between tests. The select, option, input and textarea checks show how a
 * value is picked from the request, a default or a parameter map. The token test depends on one
 * FakeHttp keeping its session across request() calls, so the session that newTokenInput fills is
 * the one assertTokenValid reads.
 */
package com.evletix.intserv.basic.util.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evletix.intserv.basic.FakeHttp;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class WebToolsTest {

    /**
     * The keys go in as 2 then 1, yet the expected select markup lists 1 before 2, so the options
     * are not written in the map's own order.
     */
    private static Map<String, String> codes() {
        Map<String, String> m = new LinkedHashMap<String, String>();
        m.put("2", "Two");
        m.put("1", "One");
        return m;
    }

    @Test
    public void selectOptionsMarkRequestOrDefaultValues() {
        // With no request parameter the default '1' is selected. The spacing inside the tags is
        // compared exactly, so any whitespace change in the generator breaks this assertion.
        HttpServletRequest none = new FakeHttp().request();
        assertEquals("<select name='s'  >\n"
                + "  <option value='1' selected >One</option>\n"
                + "  <option value='2'>Two</option>\n</select>\n",
                WebTools.getSelectOptions(none, "s", codes(), "1"));

        // The request's value 2 wins over the defaults: 2 is selected and the default 1 is not.
        // The extra attribute text lands in the select tag, and the boolean arguments of this call
        // add disabled, a blank first option and labels prefixed with the code, as in 2-Two.
        HttpServletRequest req = new FakeHttp().param("s", "2").request();
        String html = WebTools.getSelectOptions(req, "s", true, codes(), true, new Object[] {"1", null}, true, "class='x'");
        assertTrue(html, html.startsWith("<select name='s' class='x' disabled>\n  <option value=''>- </option>\n"));
        assertTrue(html, html.contains("<option value='2' selected >2-Two</option>"));
        assertFalse(html, html.contains("'1' selected"));
        // isBlank "Y" ignores the request and marks the defaults
        html = WebTools.getSelectOptions(req, "s", codes(), false, "1", "Y", false, null);
        assertTrue(html, html.contains("'1' selected") && !html.contains("'2' selected"));
    }

    @Test
    public void optionsFromRows() {
        HashMap<String, Object> row = new HashMap<String, Object>();
        // CODE holds an Integer, so the value attribute is its string form, 7.
        row.put("CODE", 7);
        row.put("NAME", "Seven");
        // With a null current value, the blank leading option is the selected one.
        assertEquals("<option value=\"\" selected></option>\n<option value=\"7\">Seven</option>\n",
                WebTools.getOptions(Arrays.asList(row), "CODE", "NAME", null, "Y"));
        // With current value 7 the selection moves to the row, and the added true argument puts
        // the code in parentheses before the name.
        assertEquals("<option value=\"\"></option>\n<option value=\"7\" selected>(7)Seven</option>\n",
                WebTools.getOptions(Arrays.asList(row), "CODE", "NAME", "7", "Y", true));
    }

    @Test
    public void inputsAndTextarea() {
        // Parameter t has two values. Only the first one, which holds markup and an apostrophe, is
        // expected back, HTML-escaped.
        HttpServletRequest req = new FakeHttp().param("r", "a").param("t", "x", "<b>'s").request();
        // A radio is checked when the request value equals its own value. For b, which does not
        // match, the checked word in the extra text is removed.
        assertEquals("<input type='radio' name='r'  value='a' checked  id=q>",
                WebTools.getInput(req, "r", "radio", "a", " id=q"));
        assertEquals("<input type='radio' name='r'  value='b'  id=q >",
                WebTools.getInput(req, "r", "radio", "b", " id=q checked"));
        // n is not in the request, so the checked in the extra text stays on the checkbox.
        assertEquals("<input type='checkbox' name='n'  value='b'  checked>",
                WebTools.getInput(req, "n", "checkbox", "b", " checked"));
        assertEquals("<input type='text' name='t'  value='&lt;b&gt;&#39;s' >",
                WebTools.getInput(req, "t", "text", null, 1, null));
        // u is not in the request and two defaults are given; with 1 as the fourth argument, the
        // second default, d2, is used.
        assertEquals("<input type='text' name='u'  value='d2' >",
                WebTools.getInput(req, "u", "text", new Object[] {"d1", "d2"}, 1, null));
        // A request value of a single blank falls back to the given text, which is escaped to
        // &quot; and &amp; inside the textarea.
        assertEquals("<textarea name='a'  rows=2>\n&quot;q&amp;</textarea>\n",
                WebTools.getTextarea(new FakeHttp().param("a", " ").request(), "a", "\"q&", "rows=2"));
    }

    @Test
    public void mapUrlAndParaModes() {
        FakeHttp http = new FakeHttp().param("p", "v1", "v2");
        http.contextPath = "/app";
        HttpServletRequest req = http.request();
        // A path starting with /evletix gets that prefix replaced by the context path. Other
        // absolute paths get /app put in front unless they already start with it, and relative
        // paths are left unchanged.
        assertEquals("/app/a.jsp", WebTools.mapURL(req, "/evletix/a.jsp"));
        assertEquals("/app/b.jsp", WebTools.mapURL(req, "/b.jsp"));
        assertEquals("/app/c.jsp", WebTools.mapURL(req, "/app/c.jsp"));
        assertEquals("d.jsp", WebTools.mapURL(req, "d.jsp"));

        // The same map is passed to every call. Mode 0 reads the request, and the later mode-1
        // calls on an empty request still return v1 and both q values, so mode 0 must have stored
        // what it read in hm.
        HashMap hm = new HashMap();
        assertEquals("v1", WebTools.getPara("p", req, hm, 0));
        assertArrayEquals(new String[] {"v1", "v2"}, WebTools.getParas("q", new FakeHttp().param("q", "v1", "v2").request(), hm, 0));
        HttpServletRequest empty = new FakeHttp().request();
        assertEquals("v1", WebTools.getPara("p", empty, hm, 1));
        assertArrayEquals(new String[] {"v1", "v2"}, WebTools.getParas("q", empty, hm, 1));
    }

    @Test
    public void tokenPassesOnceForTheRightValue() {
        FakeHttp http = new FakeHttp();
        // newTokenInput stores a 32-digit hex token in the session under the class-qualified key
        // and returns a hidden input that carries the same value.
        String input = TokenUtil.newTokenInput(http.request());
        String key = "com.evletix.intserv.basic.util.web.TokenUtil.TOKEN";
        String token = (String) http.session.get(key);
        assertEquals("<input type='hidden' name='" + key + "' value='" + token + "'>", input);
        assertTrue(token, token.matches("[0-9a-f]{32}"));

        // The submitted value equals the stored token, so the first check passes and the second
        // fails: a token is used up by one successful check.
        http.param(key, token);
        TokenUtil.assertTokenValid(http.request());
        try {
            TokenUtil.assertTokenValid(http.request());
            fail("token reused");
        } catch (IllegalStateException expected) {
        }
        // A fresh token is issued so that the mismatch below, not an empty session, is the only
        // reason the check fails.
        TokenUtil.newTokenInput(http.request());
        http.param(key, "0123456789abcdef0123456789abcdef");
        try {
            TokenUtil.assertTokenValid(http.request());
            fail("wrong token passed");
        } catch (IllegalStateException expected) {
        }
    }
}
