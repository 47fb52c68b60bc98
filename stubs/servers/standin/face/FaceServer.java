/*
 * Stand-in for the face recognition server that CameraFace calls (it can't be had here): a small
 * HTTP server (the JDK's) on 127.0.0.1 at the port of the app's settings face_insert_url and
 * face_result_url. It decides from what it receives:
 * - POST /face/insert (multipart/form-data: uid, utype, uname and the picture "file"): a JPEG that
 *   decodes to a face-sized picture (at least 64 pixels each way) of a named user passes
 *   ({"resCode":"0000"}); otherwise {"resCode":"1001","resMsg":<reason>}.
 * - POST /personRestful/individual/saveFaceEntry.do (JSON {"opt":{"faceType","agentCode"}}): keeps the
 *   entry (entries) and answers {"resCode":"0000"}.
 */
package standin.face;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class FaceServer {

    /** The result entries received, as their JSON text. */
    public final List<String> entries = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public FaceServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/face/insert", exchange -> answer(exchange, insert(exchange)));
        server.createContext("/personRestful/individual/saveFaceEntry.do", exchange -> {
            entries.add(new String(body(exchange), StandardCharsets.UTF_8));
            answer(exchange, "{\"resCode\":\"0000\",\"resMsg\":\"\"}");
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private String insert(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            return fail("请上传照片");
        }
        // parts as ISO-8859-1 text, which keeps every byte of the picture
        String body = new String(body(exchange), StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new HashMap<>();
        byte[] picture = null;
        for (String part : body.split("--" + type.substring(type.indexOf("boundary=") + 9))) {
            int split = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (split < 0 || name < 0 || name > split) {
                continue;
            }
            String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            if (part.substring(0, split).contains("filename=")) {
                picture = value.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                fields.put(part.substring(name + 6, part.indexOf('"', name + 6)),
                        new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        String uid = fields.get("uid");
        if (uid == null || uid.isEmpty() || "null".equals(uid)) {
            return fail("缺少用户信息");
        }
        BufferedImage image = picture == null ? null : ImageIO.read(new ByteArrayInputStream(picture));
        if (image == null) {
            return fail("照片无法识别");
        }
        if (image.getWidth() < 64 || image.getHeight() < 64) {
            return fail("未检测到人脸");
        }
        return "{\"resCode\":\"0000\",\"resMsg\":\"录入成功\"}";
    }

    private static String fail(String reason) {
        return "{\"resCode\":\"1001\",\"resMsg\":\"" + reason + "\"}";
    }

    private static byte[] body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            data.write(buf, 0, n);
        }
        return data.toByteArray();
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
