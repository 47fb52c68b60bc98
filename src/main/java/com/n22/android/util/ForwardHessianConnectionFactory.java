/*
 * Hessian connection factory that adds a fixed set of HTTP headers to every call. The Hessian
 * proxy factory hands itself in through setHessianProxyFactory and then calls open for each
 * request. Each connection is an HttpHessianConnection built with that proxy factory. The header
 * map is kept as passed, so it is read anew on each open.
 */
package com.n22.android.util;

import com.caucho.hessian.client.HessianConnection;
import com.caucho.hessian.client.HessianConnectionFactory;
import com.caucho.hessian.client.HessianProxyFactory;
import com.caucho.hessian.client.HttpHessianConnection;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

/**
 * Hessian 连接工厂：每个请求都带上给定的全部 HTTP 头
 */
public class ForwardHessianConnectionFactory implements HessianConnectionFactory {

    private final Map<String, String> headers;
    /**
     * Set by the proxy factory before open is used. Until then it is null and is passed as such to
     * HttpHessianConnection.
     */
    private HessianProxyFactory proxyFactory;

    public ForwardHessianConnectionFactory(Map<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public void setHessianProxyFactory(HessianProxyFactory factory) {
        this.proxyFactory = factory;
    }

    @Override
    public HessianConnection open(URL url) throws IOException {
        HttpHessianConnection connection = new HttpHessianConnection(url, proxyFactory);
        // A null map means requests go out with no extra headers.
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.addHeader(header.getKey(), header.getValue());
            }
        }
        return connection;
    }
}
