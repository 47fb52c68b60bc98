// Stands in for Aliyun's ONS address server: the ONS client GETs the URL given as ONSAddr and
// takes the body, "host:port" of the name server, as the name server to talk to.
package standin.ons;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class OnsAddressServer implements HttpHandler {

	public static final String PATH = "/rocketmq/nsaddr";

	private final String nameServer;
	private HttpServer server;

	/**
	 * @param nameServer "host:port" of the name server
	 */
	public OnsAddressServer(String nameServer) {
		this.nameServer = nameServer;
	}

	/**
	 * Serves the name server address on this machine; returns the URL to give as ONSAddr.
	 */
	public String start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(PATH, this);
		server.start();
		return "http://127.0.0.1:" + port + PATH;
	}

	public void stop() {
		server.stop(0);
	}

	public void handle(HttpExchange exchange) throws IOException {
		byte[] body = nameServer.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/plain");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
