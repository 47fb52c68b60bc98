package com.evletix.intserv.basic.remote;

import com.caucho.hessian.client.AbstractHessianConnection;
import com.caucho.hessian.client.HessianConnection;
import com.caucho.hessian.client.HessianConnectionException;
import com.caucho.hessian.client.HessianConnectionFactory;
import com.caucho.hessian.client.HessianProxyFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HessianProxyFactory whose proxies send the log4j request/session ids and the operator as HTTP
 * headers on every call, and post in chunks when a chunk size is set.
 */
public class ISHessianProxyFactory extends HessianProxyFactory {

    private String log4jRequestID;
    private String log4jSessionID;
    private String userOperator;
    private int chunkedSize;

    public void setLog4jRequestID(String log4jRequestID) {
        this.log4jRequestID = log4jRequestID;
    }

    public void setLog4jSessionID(String log4jSessionID) {
        this.log4jSessionID = log4jSessionID;
    }

    public void setUserOperator(String userOperator) {
        this.userOperator = userOperator;
    }

    public void setChunkedSize(int chunkedSize) {
        this.chunkedSize = chunkedSize;
        setChunkedPost(chunkedSize > 0);
    }

    protected HessianConnectionFactory createHessianConnectionFactory() {
        return new HessianConnectionFactory() {
            public void setHessianProxyFactory(HessianProxyFactory factory) {
            }

            public HessianConnection open(URL url) throws IOException {
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                if (getConnectTimeout() > 0) {
                    conn.setConnectTimeout((int) getConnectTimeout());
                }
                if (getReadTimeout() > 0) {
                    conn.setReadTimeout((int) getReadTimeout());
                }
                conn.setDoOutput(true);
                if (chunkedSize > 0) {
                    conn.setChunkedStreamingMode(chunkedSize);
                }
                Connection hconn = new Connection(url, conn);
                hconn.addHeader("Log4j-Request-ID", log4jRequestID);
                hconn.addHeader("Log4j-Session-ID", log4jSessionID);
                hconn.addHeader("User-Operator", userOperator);
                return hconn;
            }
        };
    }

    private static class Connection extends AbstractHessianConnection {
        private final URL url;
        private final HttpURLConnection conn;

        Connection(URL url, HttpURLConnection conn) {
            this.url = url;
            this.conn = conn;
        }

        public void addHeader(String name, String value) {
            if (value != null) {
                conn.setRequestProperty(name, value);
            }
        }

        public OutputStream getOutputStream() throws IOException {
            return conn.getOutputStream();
        }

        public void sendRequest() throws IOException {
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new HessianConnectionException(url + ": " + code + " " + conn.getResponseMessage());
            }
        }

        public int getStatusCode() {
            try {
                return conn.getResponseCode();
            } catch (IOException e) {
                return -1;
            }
        }

        public String getStatusMessage() {
            try {
                return conn.getResponseMessage();
            } catch (IOException e) {
                return e.toString();
            }
        }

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
}
