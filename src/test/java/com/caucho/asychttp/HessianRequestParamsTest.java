/*
 * Checks that HessianRequestParams turns a method name, URL, arguments and extra headers into an
 * HttpPost. The request goes to that URL, carries the headers, and has a Hessian call as its body.
 */
package com.caucho.asychttp;

import static org.junit.Assert.assertEquals;

import com.caucho.hessian.io.HessianInput;

import java.util.Collections;

import org.apache.http.client.methods.HttpPost;
import org.junit.Test;

public class HessianRequestParamsTest {

    @Test
    public void postsTheCallWithItsArgumentsAndTheExtraHeaders() throws Exception {
        HessianRequestParams params = new HessianRequestParams("getDownloadPath");
        params.setMethodUrl("http://127.0.0.1/mobile/servlet/service");
        params.setMethodParams(new Object[]{"62", 2});
        params.setHttpRequestHeader(Collections.singletonMap("INS_TYPE", "HEART_THROB"));
        HttpPost post = (HttpPost) params.getRequestUri();
        assertEquals("http://127.0.0.1/mobile/servlet/service", post.getURI().toString());
        assertEquals("HEART_THROB", post.getFirstHeader("INS_TYPE").getValue());

        // The entity is decoded as Hessian: the call header, then the method name, then each
        // argument in order. completeCall then requires the end of the call.
        HessianInput call = new HessianInput(post.getEntity().getContent());
        call.readCall();
        assertEquals("getDownloadPath", call.readMethod());
        assertEquals("62", call.readObject());
        // The int argument must come back as Integer 2, so its type survives the encoding.
        assertEquals(2, call.readObject());
        call.completeCall();
    }
}
