// Stand-in for the SonOyuncu server (its HTTP side; the TCP auth server is AuthServer): serves the launcher config,
// version manifests, news, skins, game files and launcher update from memory on 127.0.0.1.
package stubs.server;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class SonOyuncuServer implements Closeable {
	private final HttpServer http;
	private final Map<String, byte[]> files = new ConcurrentHashMap<>();
	private final Map<String, HttpHandler> handlers = new ConcurrentHashMap<>();

	private SonOyuncuServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.setExecutor(Executors.newCachedThreadPool(runnable -> {
			Thread thread = new Thread(runnable, "sonoyuncu-http");
			thread.setDaemon(true);
			return thread;
		}));
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts the server on the port (0 = a free one) and registers every part's content. */
	public static SonOyuncuServer start(int port) throws Exception {
		SonOyuncuServer server = new SonOyuncuServer(port);
		AuthServer.register(server); // first: the launcher config carries its address
		LauncherContent.register(server);
		GameContent.register(server);
		ClientJars.register(server);
		return server;
	}

	public static void main(String[] args) throws Exception {
		SonOyuncuServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("SonOyuncu sunucusu çalışıyor: " + server.base());
		System.out.println("Başlatıcı için: -Dsonoyuncu.server=" + server.base());
	}

	public void put(String path, byte[] body) {
		files.put(path, body);
	}

	/** Answers the requests of one path with the handler (answers that depend on the request). */
	public void handle(String path, HttpHandler handler) {
		handlers.put(path, handler);
	}

	/** The server's base address, e.g. http://127.0.0.1:8080 (no trailing slash). */
	public String base() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	@Override
	public void close() {
		http.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		HttpHandler handler = handlers.get(path);
		if (handler != null) {
			try {
				handler.handle(exchange);
			} finally {
				exchange.close();
			}
			return;
		}

		byte[] body = files.get(path);
		boolean head = "HEAD".equals(exchange.getRequestMethod());

		try {
			if (body == null || !("GET".equals(exchange.getRequestMethod()) || head)) {
				exchange.sendResponseHeaders(body == null ? 404 : 405, -1);
				return;
			}

			exchange.getResponseHeaders().set("Content-Type", contentType(path));
			exchange.sendResponseHeaders(200, head ? -1 : body.length);
			if (!head) {
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
		} finally {
			exchange.close();
		}
	}

	private static String contentType(String path) {
		if (path.endsWith(".json")) return "application/json; charset=UTF-8";
		if (path.endsWith(".png")) return "image/png";
		if (path.endsWith(".jar")) return "application/java-archive";
		return "application/octet-stream";
	}
}
