package com.caucho.hessian.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base for connections that only need the transport methods; close and addHeader already have
 * defaults.
 */
public abstract class AbstractHessianConnection implements HessianConnection {
    /**
     * No-op
     */
    public void addHeader(String name, String value) {

    }

    /**
     * Closes the connection by destroying it.
     */
    public void close() throws IOException {
        // Closing and destroying are the same operation, so code that calls close gets the full
        // teardown.
        destroy();
    }

    /**
     * Destroys the connection.
     */
    public abstract void destroy() throws IOException;

    /**
     * Returns an InputStream to read from the URL.
     */
    public abstract InputStream getInputStream() throws IOException;

    /**
     * Returns an output stream to write to the URL.
     */
    public abstract OutputStream getOutputStream() throws IOException;

    /**
     * Returns the status code
     */
    public abstract int getStatusCode();

    /**
     * Returns the status message
     */
    public abstract String getStatusMessage();

    /**
     * Sends the request.
     */
    public abstract void sendRequest() throws IOException;
}
