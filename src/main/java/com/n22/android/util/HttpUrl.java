/*
 * Sends POST requests and returns the body of a 200 reply as UTF-8 text. Both public methods go
 * through open, which sets the method, the timeouts and the content type, and then through read,
 * which rejects any status other than 200.
 */
package com.n22.android.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

/**
 * HTTP 请求：上传图片（multipart/form-data）、提交 JSON，返回应答文本
 */
public class HttpUrl {

    /**
     * The fixed boundary must not occur inside a field value or the image bytes, or the server
     * would split the body early.
     */
    private static final String BOUNDARY = "----sfssFormBoundary7e1f";

    /**
     * 上传图片：params 为表单字段，img 为 JPEG 数据（字段名 file）
     */
    public static String uploadImage(String url, Map<String, String> params, byte[] img) throws IOException {
        HttpURLConnection conn = open(url, "multipart/form-data; boundary=" + BOUNDARY);
        StringBuilder head = new StringBuilder();
        // Each field becomes one part. For example, {"userID":"7"} writes "--boundary", CRLF, the
        // Content-Disposition line naming userID, a blank line, 7, CRLF.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            head.append("--").append(BOUNDARY).append("\r\nContent-Disposition: form-data; name=\"").append(entry.getKey())
                    .append("\"\r\n\r\n").append(entry.getValue()).append("\r\n");
        }
        // The file part comes last. Its headers end with a blank line, and the raw JPEG bytes
        // follow with no encoding.
        head.append("--").append(BOUNDARY).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"face.jpg\"")
                .append("\r\nContent-Type: image/jpeg\r\n\r\n");
        OutputStream out = conn.getOutputStream();
        out.write(head.toString().getBytes("UTF-8"));
        out.write(img);
        // The leading CRLF ends the image part. The trailing "--" on the boundary marks the end of
        // the multipart body.
        out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        out.close();
        return read(conn);
    }

    /**
     * 以 JSON 提交 params
     */
    public static String doPost(String url, Map<String, Object> params) throws IOException {
        HttpURLConnection conn = open(url, "application/json; charset=UTF-8");
        OutputStream out = conn.getOutputStream();
        // JSONObject turns the map's entries into JSON members, and the body is sent as UTF-8
        // bytes.
        out.write(new JSONObject(params).toString().getBytes("UTF-8"));
        out.close();
        return read(conn);
    }

    private static HttpURLConnection open(String url, String contentType) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Timeouts are 15 s to connect and 30 s per read. Exceeding one throws
        // SocketTimeoutException, which is an IOException.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", contentType);
        return conn;
    }

    private static String read(HttpURLConnection conn) throws IOException {
        // Any status other than 200, including other 2xx codes, fails with the code and URL in the
        // message.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + conn.getResponseCode() + " " + conn.getURL());
        }
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            data.write(buf, 0, n);
        }
        in.close();
        conn.disconnect();
        // The body is decoded as UTF-8 whatever charset the reply declares.
        return data.toString("UTF-8");
    }
}
