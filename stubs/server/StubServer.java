package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in server core: a small HTTP server on 127.0.0.1 for the stand-ins of the platform and
 * community servers. Each path prefix is routed to an Endpoint, which computes its answer from
 * the call and its own in-memory state.
 */
public class StubServer {

	/** One request as an endpoint sees it. */
	public static class Call {
		public String method;
		/** The path without the leading "/". */
		public String path;
		/** The query and url-encoded form parameters. */
		public final Map<String, String> params = new HashMap<String, String>();
		public String contentType;
		public byte[] body;
		/** Set by an endpoint that answers a file: its bytes, answered with fileType instead of the String. */
		public byte[] file;
		public String fileType;

		public String param(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}
	}

	public interface Endpoint {
		/** Gives the answer's body; JSON unless it starts with "<" (HTML). Null answers 404. */
		String handle(Call call);
	}

	private final int port;
	private final Map<String, Endpoint> routes = new LinkedHashMap<String, Endpoint>();
	private HttpServer server;

	public StubServer(int port) {
		this.port = port;
	}

	/** Routes every path that starts with the prefix (no leading "/"); the longest prefix wins. */
	public synchronized void route(String prefix, Endpoint endpoint) {
		routes.put(prefix, endpoint);
	}

	public synchronized boolean isStarted() {
		return server != null;
	}

	public synchronized void start() {
		if (server != null) {
			return;
		}
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (IOException e) {
			throw new IllegalStateException("stand-in server can't listen on " + port, e);
		}
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		});
		server.start();
	}

	private void answer(HttpExchange exchange) throws IOException {
		Call call = new Call();
		call.method = exchange.getRequestMethod();
		call.path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
		call.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		call.body = readAll(exchange.getRequestBody());
		parse(exchange.getRequestURI().getRawQuery(), call.params);
		if (call.contentType != null && call.contentType.startsWith("application/x-www-form-urlencoded")) {
			parse(new String(call.body, "UTF-8"), call.params);
		}
		Endpoint endpoint = null;
		String best = null;
		synchronized (this) {
			for (Map.Entry<String, Endpoint> e : routes.entrySet()) {
				if (call.path.startsWith(e.getKey()) && (best == null || e.getKey().length() > best.length())) {
					best = e.getKey();
					endpoint = e.getValue();
				}
			}
		}
		String reply;
		try {
			reply = endpoint == null ? null : endpoint.handle(call);
		} catch (RuntimeException e) {
			reply = null;
		}
		boolean file = reply != null && call.file != null;
		byte[] out = file ? call.file : (reply == null ? "not found" : reply).getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", file ? call.fileType
				: reply != null && reply.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
		exchange.sendResponseHeaders(reply == null ? 404 : 200, out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toByteArray();
	}

	private static void parse(String encoded, Map<String, String> into) throws IOException {
		if (encoded == null || encoded.length() == 0) {
			return;
		}
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			into.put(key, value);
		}
	}
}
