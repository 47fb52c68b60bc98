package com.n22.android.util;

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
import java.util.Map;

/**
 * Hessian 连接工厂：每个请求都带上给定的全部 HTTP 头
 */
public class ForwardHessianConnectionFactory implements HessianConnectionFactory {

    private final Map<String, String> headers;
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
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        if (proxyFactory != null && proxyFactory.getConnectTimeout() > 0) {
            conn.setConnectTimeout((int) proxyFactory.getConnectTimeout());
        }
        if (proxyFactory != null && proxyFactory.getReadTimeout() > 0) {
            conn.setReadTimeout((int) proxyFactory.getReadTimeout());
        }
        conn.setDoOutput(true);
        Connection connection = new Connection(url, conn);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.addHeader(header.getKey(), header.getValue());
            }
        }
        return connection;
    }

    private static class Connection extends AbstractHessianConnection {
        private final URL url;
        private final HttpURLConnection conn;

        Connection(URL url, HttpURLConnection conn) {
            this.url = url;
            this.conn = conn;
        }

        @Override
        public void addHeader(String name, String value) {
            conn.setRequestProperty(name, value);
        }

        @Override
        public OutputStream getOutputStream() throws IOException {
            return conn.getOutputStream();
        }

        @Override
        public void sendRequest() throws IOException {
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new HessianConnectionException(url + ": " + code + " " + conn.getResponseMessage());
            }
        }

        @Override
        public int getStatusCode() {
            try {
                return conn.getResponseCode();
            } catch (IOException e) {
                return -1;
            }
        }

        @Override
        public String getStatusMessage() {
            try {
                return conn.getResponseMessage();
            } catch (IOException e) {
                return e.toString();
            }
        }

        /** 项目中的 AbstractHessianConnection 没有此方法（HessianProxy 用它判断响应是否压缩） */
        public String getContentEncoding() {
            return conn.getContentEncoding();
        }

        @Override
        public InputStream getInputStream() throws IOException {
            return conn.getInputStream();
        }

        @Override
        public void destroy() {
            conn.disconnect();
        }
    }
}
