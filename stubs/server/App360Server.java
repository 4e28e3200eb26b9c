// Stand-in for the game's 360 app server (a game's server that can't be had): plain HTTP on
// 127.0.0.1. GET /token?code=C answers {"access_token": derived from C}; GET /user?token=T
// answers {"id": derived from T, "name": ...}. A request without its parameter gets 400.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class App360Server {
	private final HttpServer server;

	public App360Server() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/token", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String code = query(exchange).get("code");
				reply(exchange, code == null ? null
						: "{\"access_token\":\"at" + digest(code).substring(0, 24) + "\",\"expires_in\":3600}");
			}
		});
		server.createContext("/user", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String token = query(exchange).get("token");
				String id = token == null ? null : new BigInteger(digest(token).substring(0, 12), 16).toString();
				reply(exchange, id == null ? null : "{\"id\":\"" + id + "\",\"name\":\"player" + id + "\"}");
			}
		});
		server.start();
	}

	/** The base address, such as http://127.0.0.1:PORT */
	public String address() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	static Map<String, String> query(HttpExchange exchange) {
		return decode(exchange.getRequestURI().getRawQuery());
	}

	/** The parameters of a URL-encoded query or form body (none for null). */
	static Map<String, String> decode(String raw) {
		Map<String, String> params = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return params;
	}

	static String digest(String text) {
		try {
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%064x", new BigInteger(1, hash));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static void reply(HttpExchange exchange, String body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		send(exchange, body == null ? 400 : 200,
				(body == null ? "{\"error\":\"missing parameter\"}" : body).getBytes(StandardCharsets.UTF_8));
	}

	/** Answers with the status and body (none when empty); the stand-in servers share it. */
	static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
