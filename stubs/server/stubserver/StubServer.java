// Stand-in of the backend (not the real server): a small HTTP/1.1 server on 127.0.0.1:18080 that serves
// the main API (/v2.19/...), the goods API (/v2.19/shop/...), the mall/server/merchant hosts (/api/...) and
// uploaded files (/files/<name>), plus the cashier TCP socket on 127.0.0.1:18081 (see Tcp) and the mPOS
// network probe on 127.0.0.1:18083 (probe()). It keeps what it is sent in Store and computes each answer
// from it. Other parts add their handlers with handle().
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class StubServer {
	public static final int HTTP_PORT = 18080;
	public static final int TCP_PORT = 18081;
	/** the mPOS module's network probe (hosts.properties netcheck.host / netcheck.port) */
	public static final int PROBE_PORT = 18083;
	/** the texts of the app's R.string.token_error and R.string.login_syy_error (a token it doesn't know; a socket not logged in) */
	public static final String TOKEN_ERROR = "登录已失效，请重新登录";
	public static final String TCP_LOGIN_ERROR = "收银员未登录";

	/** one request as the handlers see it */
	public static final class Req {
		public String method, path, rawPath, body = "";
		/** query, form and multipart text parts and top-level keys of a JSON body, as strings */
		public final Map<String, String> params = new LinkedHashMap<>();
		/** multipart file parts: field name -> stored file name */
		public final Map<String, String> files = new LinkedHashMap<>();
		public final Map<String, String> headers = new LinkedHashMap<>();
		public JsonElement json;
		/** the caller's account (from access_token or a Bearer header), null if none */
		public JsonObject account;
		public String scope;

		public String p(String k) {
			String v = params.get(k);
			return v == null ? "" : v;
		}

		public int i(String k) {
			try {
				return (int) Double.parseDouble(p(k));
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		public String bearer() {
			String a = headers.getOrDefault("authorization", "");
			return a.regionMatches(true, 0, "Bearer ", 0, 7) ? a.substring(7).trim() : "";
		}
	}

	/** a failure answered as {"state":false,"msg":...} */
	public static final class Fail extends RuntimeException {
		public Fail(String msg) {
			super(msg);
		}
	}

	/** a handler's answer sent as it is (any other return value is put under "data" of the envelope) */
	public static final class Reply {
		public final int status;
		public final String type;
		public final byte[] body;

		public Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		public static Reply json(Object o) {
			String s = o instanceof String ? (String) o : Store.GSON.toJson(o);
			return new Reply(200, "application/json;charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** the restaurant API's envelope {"code":1,"msg":"","data":...} (code 0 and the message for a failure) */
	public static Reply canyin(Object data) {
		JsonObject env = Store.obj("code", 1, "msg", "");
		env.add("data", data instanceof JsonElement ? (JsonElement) data : Store.GSON.toJsonTree(data));
		return Reply.json(env);
	}

	public static Reply canyinError(String msg) {
		return Reply.json(Store.obj("code", 0, "msg", msg, "data", null));
	}

	public interface Handler {
		Object handle(Req r) throws Exception;
	}

	private static StubServer instance;
	private final Store store = new Store();
	private final Map<String, Handler> extensions = new LinkedHashMap<>();
	private final Api api;
	private final Tcp tcp;

	/** handlers other parts add, by class (a constructor taking the StubServer) and the path prefixes they serve */
	private static final String[][] PARTS = {{"stubserver.CanyinHandler", "/app_api/", "/cashier_api/", "/api/invoice/"}, {"stubserver.UmsHandler", "/ums/"}};

	private StubServer() {
		api = new Api(this);
		tcp = new Tcp(this);
		for (String[] part : PARTS) {
			try {
				Handler h = (Handler) Class.forName(part[0]).getConstructor(StubServer.class).newInstance(this);
				for (int i = 1; i < part.length; i++) handle(part[i], h);
			} catch (ClassNotFoundException e) {
				// that part has not added its handler
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** starts both listeners once per JVM and returns the server */
	public static synchronized StubServer start() {
		if (instance == null) {
			StubServer s = new StubServer();
			try {
				s.listen();
				s.tcp.listen(TCP_PORT);
				s.probe();
			} catch (IOException e) {
				// e.g. the port is held by another JVM, or by a server started in another class loader (a second
				// Robolectric sandbox): keep one sandbox per JVM, or leave package stubserver to the parent loader
				throw new IllegalStateException("stub server could not listen on 127.0.0.1:" + HTTP_PORT + "/" + TCP_PORT + ": " + e, e);
			}
			instance = s;
		}
		return instance;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stub server on http://127.0.0.1:" + HTTP_PORT + " and tcp 127.0.0.1:" + TCP_PORT);
		Thread.currentThread().join();
	}

	/** what the server was sent and keeps */
	public static Store store() {
		return start().store;
	}

	public Store getStore() {
		return store;
	}

	public Api api() {
		return api;
	}

	public Tcp tcp() {
		return tcp;
	}

	/**
	 * Adds a handler for every path that starts with (or, for paths under a host prefix, contains) the given
	 * lower-case path prefix, e.g. "/app_api/", "/cashier_api/", "/ums/". Checked before the built-in routes.
	 */
	public synchronized void handle(String prefix, Handler h) {
		extensions.put(prefix.toLowerCase(Locale.ROOT), h);
	}

	private synchronized Handler extension(String path) {
		for (Map.Entry<String, Handler> e : extensions.entrySet())
			if (path.startsWith(e.getKey()) || path.contains(e.getKey())) return e.getValue();
		return null;
	}

	// ---- HTTP/1.1 over a plain socket (lenient about unencoded query values)

	private void listen() throws IOException {
		ServerSocket ss = StubServer.bind(HTTP_PORT);
		daemon(() -> {
			while (true) {
				try {
					Socket s = ss.accept();
					daemon(() -> serve(s), "stub-http-conn");
				} catch (IOException e) {
					return;
				}
			}
		}, "stub-http");
	}

	/** MposService.testConnection's probe: each int it writes is kept (list "probes" of scope "netcheck") and sent back */
	private void probe() throws IOException {
		ServerSocket ss = StubServer.bind(PROBE_PORT);
		daemon(() -> {
			while (!ss.isClosed()) {
				try (Socket s = ss.accept()) {
					int sent = new DataInputStream(s.getInputStream()).readInt();
					store.add("netcheck", "probes", Store.obj("sent", sent));
					new DataOutputStream(s.getOutputStream()).writeInt(sent);
				} catch (IOException e) {
					// the prober went away
				}
			}
		}, "stub-probe");
	}

	/** a listening socket on 127.0.0.1 (reusable right after an earlier JVM let go of the port) */
	static ServerSocket bind(int port) throws IOException {
		ServerSocket ss = new ServerSocket();
		ss.setReuseAddress(true);
		ss.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
		return ss;
	}

	static void daemon(Runnable r, String name) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.start();
	}

	private void serve(Socket s) {
		try (Socket sock = s) {
			InputStream in = new BufferedInputStream(sock.getInputStream());
			OutputStream out = sock.getOutputStream();
			while (true) {
				String line = readLine(in);
				if (line == null) return;
				if (line.isEmpty()) continue;
				String[] parts = line.split(" ");
				if (parts.length < 2) return;
				Req r = new Req();
				r.method = parts[0].toUpperCase(Locale.ROOT);
				for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
					int c = h.indexOf(':');
					if (c > 0) r.headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
				}
				byte[] body = readBody(in, r.headers);
				Reply reply = dispatch(r, parts[1], body);
				boolean close = "close".equalsIgnoreCase(r.headers.get("connection"));
				String head = "HTTP/1.1 " + reply.status + (reply.status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + reply.type
						+ "\r\nContent-Length: " + reply.body.length + "\r\n" + (close ? "Connection: close\r\n" : "") + "\r\n";
				out.write(head.getBytes(StandardCharsets.ISO_8859_1));
				out.write(reply.body);
				out.flush();
				if (close) return;
			}
		} catch (IOException e) {
			// client went away
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n') if (c != '\r') b.write(c);
		if (c == -1 && b.size() == 0) return null;
		return b.toString(StandardCharsets.UTF_8);
	}

	private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
			while (true) {
				String size = readLine(in);
				if (size == null) break;
				int n = Integer.parseInt(size.split(";")[0].trim(), 16);
				if (n == 0) {
					while (true) {
						String t = readLine(in);
						if (t == null || t.isEmpty()) break;
					}
					break;
				}
				b.write(in.readNBytes(n));
				readLine(in);
			}
		} else if (headers.containsKey("content-length")) {
			b.write(in.readNBytes(Integer.parseInt(headers.get("content-length").trim())));
		}
		return b.toByteArray();
	}

	private Reply dispatch(Req r, String target, byte[] body) {
		int q = target.indexOf('?');
		String rawPath = q < 0 ? target : target.substring(0, q);
		if (rawPath.startsWith("http://") || rawPath.startsWith("https://")) rawPath = rawPath.replaceFirst("^https?://[^/]*", "");
		r.rawPath = decode(rawPath).replaceAll("/{2,}", "/");
		String path = r.rawPath.toLowerCase(Locale.ROOT);
		if (path.startsWith("/v2.19/")) path = path.substring(6);
		r.path = path;
		if (q >= 0) parseForm(r, target.substring(q + 1));
		String type = r.headers.getOrDefault("content-type", "").toLowerCase(Locale.ROOT);
		try {
			if (type.startsWith("multipart/")) Multipart.parse(this, r, body, r.headers.get("content-type"));
			else if (body.length > 0) {
				r.body = new String(body, StandardCharsets.UTF_8);
				if (type.contains("x-www-form-urlencoded")) parseForm(r, r.body.replace('+', ' '));
				else if (r.body.trim().startsWith("{") || r.body.trim().startsWith("[")) {
					r.json = JsonParser.parseString(r.body);
					if (r.json.isJsonObject())
						for (Map.Entry<String, JsonElement> e : r.json.getAsJsonObject().entrySet())
							if (!e.getValue().isJsonNull())
								r.params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
				}
			}
		} catch (RuntimeException e) {
			return Reply.json(Store.obj("state", false, "msg", "请求格式错误: " + e.getMessage()));
		}
		String token = r.params.containsKey("access_token") ? r.p("access_token") : r.bearer();
		r.account = store.accountByToken(token);
		r.scope = r.account == null ? null : Store.str(r.account, "scope");
		log(r);
		try {
			Handler ext = extension(path);
			Object result;
			if (ext != null) result = ext.handle(r);
			else if (path.contains("/app_api/") || path.contains("/cashier_api/")) {
				synchronized (store) {
					result = api.canyin(r);
				}
			}
			else if (Pages.page(path) != null) return Pages.page(path);
			else if (path.startsWith("/files/")) {
				byte[] f;
				synchronized (store) {
					f = store.files.get(r.rawPath.substring(r.rawPath.lastIndexOf('/') + 1));
				}
				if (f == null) return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				return new Reply(200, Multipart.mime(path), f);
			} else result = api.handle(r);
			if (result instanceof Reply) return (Reply) result;
			JsonObject env = Store.obj("state", true, "msg", "");
			env.add("data", result instanceof JsonElement ? (JsonElement) result : Store.GSON.toJsonTree(result));
			return Reply.json(env);
		} catch (Fail f) {
			return Reply.json(Store.obj("state", false, "msg", f.getMessage()));
		} catch (Exception e) {
			e.printStackTrace();
			return Reply.json(Store.obj("state", false, "msg", "服务器错误: " + e));
		}
	}

	private void log(Req r) {
		if (Boolean.getBoolean("stubserver.quiet")) return;
		System.out.println("[stub-http] " + r.method + " " + r.rawPath + " " + r.params.keySet());
	}

	private static void parseForm(Req r, String query) {
		for (String kv : query.split("&")) {
			if (kv.isEmpty()) continue;
			int e = kv.indexOf('=');
			String k = e < 0 ? kv : kv.substring(0, e);
			r.params.put(decode(k), e < 0 ? "" : decode(kv.substring(e + 1)));
		}
	}

	/** %XX decoding only ('+' stays, the client does not encode its values) */
	static String decode(String s) {
		if (s.indexOf('%') < 0) return s;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] in = s.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < in.length; i++) {
			if (in[i] == '%' && i + 2 < in.length && hex(in[i + 1]) >= 0 && hex(in[i + 2]) >= 0) {
				b.write(hex(in[i + 1]) * 16 + hex(in[i + 2]));
				i += 2;
			} else b.write(in[i]);
		}
		return b.toString(StandardCharsets.UTF_8);
	}

	private static int hex(byte c) {
		return Character.digit((char) c, 16);
	}

	/** the base URL under which uploaded files are served */
	public static String fileUrl(String name) {
		return "http://127.0.0.1:" + HTTP_PORT + "/files/" + name;
	}
}
