/*
 * Wraps one HttpURLConnection for one Hessian call. The constructor opens it, applies the
 * factory's positive timeouts and enables a request body; the caller then sets chunking and
 * headers, writes the body through getOutputStream, calls sendRequest to read the status, reads
 * getInputStream and ends with destroy. Chunking and headers must come before getOutputStream,
 * since HttpURLConnection rejects them once connected.
 */
package com.caucho.hessian.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A Hessian connection over HttpURLConnection, with the proxy factory's timeouts; a header with a
 * null value is not sent.
 */
public class HttpHessianConnection extends AbstractHessianConnection {
    private final URL url;
    private final HttpURLConnection conn;

    public HttpHessianConnection(URL url, HessianProxyFactory factory) throws IOException {
        this.url = url;
        this.conn = (HttpURLConnection) url.openConnection();
        // Timeouts of zero or less leave the connection's own setting; positive values are cast
        // from long to int.
        if (factory != null && factory.getConnectTimeout() > 0) {
            conn.setConnectTimeout((int) factory.getConnectTimeout());
        }
        if (factory != null && factory.getReadTimeout() > 0) {
            conn.setReadTimeout((int) factory.getReadTimeout());
        }
        // Enabling output makes HttpURLConnection send the call as a POST with a body.
        conn.setDoOutput(true);
    }

    /**
     * Posts the request in chunks of the given size.
     */
    public void setChunkedStreamingMode(int chunkedSize) {
        // Must be called before getOutputStream, or HttpURLConnection throws
        // IllegalStateException.
        conn.setChunkedStreamingMode(chunkedSize);
    }

    public void addHeader(String name, String value) {
        // A null value is skipped, so unset fields of ISHessianProxyFactory send no header.
        if (value != null) {
            conn.setRequestProperty(name, value);
        }
    }

    public OutputStream getOutputStream() throws IOException {
        return conn.getOutputStream();
    }

    public void sendRequest() throws IOException {
        // getResponseCode finishes the request and reads the status line; any code but 200 throws
        // with the URL, code and message.
        int code = conn.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            throw new HessianConnectionException(url + ": " + code + " " + conn.getResponseMessage());
        }
    }

    public int getStatusCode() {
        try {
            return conn.getResponseCode();
        } catch (IOException e) {
            // -1 when the status cannot be read.
            return -1;
        }
    }

    public String getStatusMessage() {
        try {
            return conn.getResponseMessage();
        } catch (IOException e) {
            // On failure the exception's text stands in for the message.
            return e.toString();
        }
    }

    /**
     * HessianProxy asks it to tell a deflated reply; AbstractHessianConnection here has no default.
     */
    public String getContentEncoding() {
        return conn.getContentEncoding();
    }

    public InputStream getInputStream() throws IOException {
        return conn.getInputStream();
    }

    public void destroy() {
        conn.disconnect();
    }
}
