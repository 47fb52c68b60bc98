package com.caucho.asychttp;

import com.caucho.hessian.io.HessianOutput;
import com.caucho.hessian.io.SerializerFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;

public class HessianRequestParams {

    /**
     * @return the methodName
     */
    public final String getMethodName() {
        return methodName;
    }

    /**
     * @param methodName the methodName to set
     */
    public final void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    /**
     * @return the methodUrl
     */
    public final String getMethodUrl() {
        return methodUrl;
    }

    /**
     * @param methodUrl the methodUrl to set
     */
    public final void setMethodUrl(String methodUrl) {
        this.methodUrl = methodUrl;
    }

    /**
     * @return the methodParams
     */
    public final Object[] getMethodParams() {
        return methodParams;
    }

    /**
     * @param methodParams the methodParams to set
     */
    public final void setMethodParams(Object[] methodParams) {
        this.methodParams = methodParams;
    }

    /**
     * @return the httpRequestHeader
     */
    public final Map<String, String> getHttpRequestHeader() {
        return httpRequestHeader;
    }

    /**
     * @param httpRequestHeader the httpRequestHeader to set
     */
    public final void setHttpRequestHeader(
            Map<String,String> httpRequestHeader) {
        this.httpRequestHeader = httpRequestHeader;
    }

    public HessianRequestParams() {
        this.init();
    }

    public HessianRequestParams(String methodName) {
        this.init();
        this.methodName = methodName;
    }

    /**
     * Both constructors call this, so every instance writes Hessian 2 and resolves classes through
     * the context class loader of the thread that built it.
     */
    private void init() {
        hessianOutput = new HessianOutput(outputStream = new ByteArrayOutputStream());
        // This must be set before any call is written, because it decides the wire format of the
        // whole request.
        hessianOutput.setVersion(2);
        SerializerFactory serializerFactory = new SerializerFactory(Thread
                .currentThread().getContextClassLoader());
        hessianOutput.setSerializerFactory(serializerFactory);
    }

    /**
     * The call is written into the ByteArrayOutputStream made in init, and the body is whatever
     * that buffer holds after the flush. The buffer is emptied first, so each request (e.g. a
     * retry) carries the call once.
     */
    private ByteArrayEntity getRequtstEntity() {
        ByteArrayEntity entity;
        try {
            this.outputStream.reset();
            this.hessianOutput.resetReferences();
            this.hessianOutput.call(this.methodName, this.methodParams);
            // Without the flush, bytes still held by the Hessian writer would be missing from the
            // request body.
            this.hessianOutput.flush();
            entity = new ByteArrayEntity(this.outputStream.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
            entity = null;
        }
        return entity;
    }

    public HttpUriRequest getRequestUri() {
        // methodUrl must be set first; it is passed straight to HttpPost.
        HttpPost post = new HttpPost(methodUrl);
        ByteArrayEntity entity = getRequtstEntity();
        if (entity != null) {
            post.setEntity(entity);
        }
        // A null header map means no extra headers are added. Entries are added with addHeader, so
        // none of them replaces an existing header.
        if (httpRequestHeader != null) {
            Set<String> keys = httpRequestHeader.keySet();
            for (Iterator<String> i = keys.iterator(); i.hasNext();) {
                String k = i.next();
                String v = httpRequestHeader.get(k);
                post.addHeader(k, v);
            }
            return post;
        }else{
            return post;
        }
    }

    /**
     * These fields are package-private, so classes in this package can set them without the
     * setters.
     */
    String methodUrl;
    String methodName;
    Object[] methodParams;
    Map<String, String> httpRequestHeader;
    private HessianOutput hessianOutput;
    private ByteArrayOutputStream outputStream;
}
