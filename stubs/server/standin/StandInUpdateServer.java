// Update server stand-in (http://update.example and http://update-server.example, which
// stubs/hosts maps to 127.0.0.1): an HTTP server on 127.0.0.1:80 that serves the files of
// stubs/update/ by name, or an answer a test sets for one path.
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StandInUpdateServer {

	private static final Path FILES = Path.of("stubs/update").toAbsolutePath();
	private static final Map<String, byte[]> answers = new ConcurrentHashMap<String, byte[]>();
	private static HttpServer server;

	/** Starts the server once per JVM; returns its address. */
	public static synchronized String start() {
		if (server == null) {
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			} catch (IOException e) {
				throw new IllegalStateException("update server stand-in did not start: " + e, e);
			}
			server.createContext("/", exchange -> {
				String path = exchange.getRequestURI().getPath();
				byte[] body = answers.get(path);
				Path file = FILES.resolve(path.substring(1)).normalize();
				if (body == null && file.startsWith(FILES) && Files.isRegularFile(file)) {
					body = Files.readAllBytes(file);
				}
				exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					if (body != null) {
						out.write(body);
					}
				}
			});
			server.start();
		}
		return "http://127.0.0.1:80/ serving " + FILES;
	}

	/** Answers the given path with this body instead of its file, until reset. */
	public static void answer(String path, String body) {
		answers.put(path, body.getBytes(StandardCharsets.UTF_8));
	}

	/** Drops the answers set by answer(). */
	public static void reset() {
		answers.clear();
	}
}
