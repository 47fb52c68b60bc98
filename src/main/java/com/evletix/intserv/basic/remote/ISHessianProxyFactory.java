/*
 * Every connection opened for this factory's proxies reads the header fields and chunk size at
 * open time, so a setter called later affects later calls. Each call gets an HttpHessianConnection
 * carrying this factory's timeouts, optional chunked streaming and up to three headers.
 */
package com.evletix.intserv.basic.remote;

import com.caucho.hessian.client.HessianConnection;
import com.caucho.hessian.client.HessianConnectionFactory;
import com.caucho.hessian.client.HessianProxyFactory;
import com.caucho.hessian.client.HttpHessianConnection;

import java.io.IOException;
import java.net.URL;

/**
 * HessianProxyFactory whose proxies send the log4j request/session ids and the operator as HTTP
 * headers on every call, and post in chunks when a chunk size is set.
 */
public class ISHessianProxyFactory extends HessianProxyFactory {

    private String log4jRequestID;
    private String log4jSessionID;
    private String userOperator;
    /**
     * Zero or less means no chunked streaming.
     */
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
        // Keeps the base factory's chunked-post flag in step with the size.
        setChunkedPost(chunkedSize > 0);
    }

    protected HessianConnectionFactory createHessianConnectionFactory() {
        return new HessianConnectionFactory() {
            // Left empty: open uses the enclosing factory directly.
            public void setHessianProxyFactory(HessianProxyFactory factory) {
            }

            public HessianConnection open(URL url) throws IOException {
                HttpHessianConnection hconn = new HttpHessianConnection(url, ISHessianProxyFactory.this);
                if (chunkedSize > 0) {
                    hconn.setChunkedStreamingMode(chunkedSize);
                }
                // Fields still null add no header.
                hconn.addHeader("Log4j-Request-ID", log4jRequestID);
                hconn.addHeader("Log4j-Session-ID", log4jSessionID);
                hconn.addHeader("User-Operator", userOperator);
                return hconn;
            }
        };
    }
}
