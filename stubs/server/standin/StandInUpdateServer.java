// Update server stand-in (http://update.example and http://update-server.example, which
// stubs/hosts maps to 127.0.0.1): an HTTP server on 127.0.0.1:80 that serves the files of
// stubs/update/ by name, or an answer a test sets for one path. Its state lives in system
// properties, so that every Robolectric sandbox of the JVM shares the one server.
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class StandInUpdateServer {

	private static final Path FILES = Path.of("stubs/update").toAbsolutePath();
	private static final String STARTED = "standin.update.server", ANSWER = "standin.update.answer:";

	/** Starts the server once per JVM; returns its address. */
	public static String start() {
		synchronized (System.class) {
			if (System.getProperty(STARTED) == null) {
				HttpServer server;
				try {
					server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
				} catch (IOException e) {
					throw new IllegalStateException("update server stand-in did not start: " + e, e);
				}
				server.createContext("/", exchange -> {
					String path = exchange.getRequestURI().getPath();
					String answer = System.getProperty(ANSWER + path);
					Path file = FILES.resolve(path.substring(1)).normalize();
					byte[] body = answer != null ? answer.getBytes(StandardCharsets.UTF_8)
							: file.startsWith(FILES) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
					exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
					try (OutputStream out = exchange.getResponseBody()) {
						if (body != null) {
							out.write(body);
						}
					}
				});
				server.start();
				System.setProperty(STARTED, "http://127.0.0.1:80/ serving " + FILES);
			}
			return System.getProperty(STARTED);
		}
	}

	/** Answers the given path with this body instead of its file, until reset. */
	public static void answer(String path, String body) {
		System.setProperty(ANSWER + path, body);
	}

	/** Drops the answers set by answer(). */
	public static void reset() {
		for (String key : System.getProperties().stringPropertyNames()) {
			if (key.startsWith(ANSWER)) {
				System.clearProperty(key);
			}
		}
	}
}
