/*
 * The replacement for the app's backend (the real one cannot be had), used by tests and the start
 * command. StubServer: the HTTP side on 127.0.0.1 (JDK HttpServer): POST <base>DoAction.action (form
 * field json, session cookie JSESSIONID), the chunked upload <base>upload2Action.action, GET of stored
 * files with Range, download.action / player pages, the reading channel (rec_show.html) and course
 * analysis (pack_analysis.html) pages, the school list (any path ending DoAction.action,
 * e.g. /web/DoAction.action) and the app update JSON; it also starts the websocket side (WsServer).
 * Base URL: http://127.0.0.1:<port>/newweb/ . Data: Store, loaded from the seed file (see loadSeed).
 *
 * Command line: java -cp <test classes + gson + Java-WebSocket> stubs.server.StubServer [httpPort [wsPort]]
 */
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import static stubs.server.Store.*;

public class StubServer {
	/** request paths below this prefix are relative to the base URL */
	static final String CONTEXT = "/newweb/";
	/** what the client's "not logged in" test looks for */
	static final String NOT_LOGGED_IN = "没有登陆";

	final Store store;
	final Ops ops;
	final Path files;
	final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
	private final Map<String, Upload> uploads = new ConcurrentHashMap<>();
	private HttpServer http;
	WsServer ws;

	StubServer(String seed) throws IOException {
		store = new Store(seed);
		ops = new Ops(store, this);
		files = Files.createTempDirectory("stubserver-files");
		if (store.seed.has("files")) {
			JsonObject fs = store.seed.getAsJsonObject("files");
			for (String k : fs.keySet()) write(k, Base64.getMimeDecoder().decode(fs.get(k).getAsString()));
		}
	}

	/** starts a server with the seed of loadSeed(); port 0 = a free port */
	public static StubServer start(int httpPort, int wsPort) throws IOException {
		StubServer s = new StubServer(loadSeed());
		s.listen(httpPort, wsPort);
		return s;
	}

	void listen(int httpPort, int wsPort) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		ws = new WsServer(this, wsPort);
		ws.begin();
	}

	/** stops both sides and deletes the stored files */
	public void stop() {
		if (http != null) http.stop(0);
		if (ws != null) ws.end();
		try (java.util.stream.Stream<Path> w = Files.walk(files)) {
			w.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public int wsPort() {
		return ws.getPort();
	}

	/** e.g. http://127.0.0.1:PORT/newweb/ (what the app's server-address setting gets) */
	public String baseUrl() {
		return "http://127.0.0.1:" + port() + CONTEXT;
	}

	/** the school-list address (the app's school-list setting): http://127.0.0.1:PORT/web/ */
	public String schoolListUrl() {
		return "http://127.0.0.1:" + port() + "/web/";
	}

	/** the websocket side: pushQuiz / endQuiz / setStatus for tests */
	public WsServer ws() {
		return ws;
	}

	/** the store, for tests that look at what the screens saved */
	public Store store() {
		return store;
	}

	/** a value the sessions keep (the SMS code or captcha sent, a session's user), for tests; null when none holds it */
	public String sessionValue(String key) {
		for (JsonObject s : sessions.values()) if (s.has(key)) return s(s, key);
		return null;
	}

	/** the app version on offer (seed "update": path, url, fileName, versionCode); a test may change it */
	public JsonObject update() {
		return store.seed.getAsJsonObject("update");
	}

	/** ends every session, as the server does when they time out */
	public void endSessions() {
		sessions.clear();
	}

	/**
	 * The seed: the file named by the system property stubserver.seed, else the class-path resource
	 * /stubs/server/seed.json (stubs/server-data as a test resource root), else the file
	 * stubs/server-data/stubs/server/seed.json below the working directory (the project root).
	 */
	static String loadSeed() throws IOException {
		String prop = System.getProperty("stubserver.seed");
		if (prop != null) return Files.readString(Paths.get(prop));
		try (InputStream in = StubServer.class.getResourceAsStream("/stubs/server/seed.json")) {
			if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		return Files.readString(Paths.get("stubs/server-data/stubs/server/seed.json"));
	}

	public static void main(String[] a) throws IOException {
		StubServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 8080, a.length > 1 ? Integer.parseInt(a[1]) : 8000);
		System.out.println("stub server: " + s.baseUrl() + "  school list: " + s.schoolListUrl() + "  ws: ws://127.0.0.1:" + s.wsPort() + "/ws");
	}

	// ---------- HTTP ----------

	/** a test-side hook for a network that goes: "hold" keeps requests for stored files waiting, "drop" ends every request unanswered; null serves them */
	private String network;
	private int held;

	public synchronized void network(String mode) {
		network = mode;
		notifyAll();
	}

	/** how many requests for stored files have been held */
	public synchronized int held() {
		return held;
	}

	private synchronized boolean dropped(boolean file) {
		if (file && "hold".equals(network)) held++;
		try {
			while (file && "hold".equals(network)) wait();
		} catch (InterruptedException e) {
			return true;
		}
		return "drop".equals(network);
	}

	private void handle(HttpExchange x) throws IOException {
		try {
			String path = x.getRequestURI().getPath();
			if ("POST".equals(x.getRequestMethod())) {
				if (dropped(false)) {
					x.close();
					return;
				}
				Map<String, String> form = form(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				if (path.endsWith("DoAction.action") || path.endsWith("searchcourse.action")) rpc(x, form);
				else if (path.endsWith("upload2Action.action")) upload(x, form);
				else send(x, 404, "text/plain", "not found".getBytes());
			} else get(x, path);
		} catch (Exception e) {
			e.printStackTrace();
			send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	static Map<String, String> form(String body) {
		Map<String, String> m = new HashMap<>();
		for (String kv : body.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
		return m;
	}

	private String cookie(HttpExchange x) {
		String c = x.getRequestHeaders().getFirst("Cookie");
		if (c == null) return null;
		for (String part : c.split(";")) {
			String[] kv = part.trim().split("=", 2);
			if (kv.length == 2 && kv[0].equals("JSESSIONID") && sessions.containsKey(kv[1])) return kv[1];
		}
		return null;
	}

	private String newSession(HttpExchange x) {
		String id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		sessions.put(id, obj("id", id));
		x.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=/");
		return id;
	}

	private void rpc(HttpExchange x, Map<String, String> form) throws IOException {
		JsonObject req = JsonParser.parseString(form.getOrDefault("json", "{}")).getAsJsonObject();
		if (System.getProperty("stub.trace") != null) System.out.println("RPC " + req);
		String key = (s(req, "action") + "/" + s(req, "operation")).toLowerCase();
		String sid = cookie(x);
		if (key.equals("myloginaction/slogin") || sid == null && key.equals("homedataservice/school")) sid = newSession(x);
		JsonObject session = sid == null ? new JsonObject() : sessions.get(sid);
		boolean open = key.equals("myloginaction/slogin") || key.equals("wkadminfun/schlist") || key.equals("homedataservice/school")
				|| key.endsWith("/logout") || key.startsWith("homecloudservice/") && !key.endsWith("modifytel");
		Ops.Ctx c;
		synchronized (store) {
			JsonObject user = ops.user(s(session, "user"));
			c = new Ops.Ctx(req, session, user);
			Ops.Op op = ops.find(c.action, c.op, c.dest);
			if (user == null && !open) c.fail(NOT_LOGGED_IN);
			else if (op == null) c.fail("操作错误: " + c.action + "/" + c.op + "/" + c.dest);
			else {
				try {
					op.run(c);
				} catch (Ops.Fail e) {
					c.fail(e.getMessage());
				} catch (Exception e) {
					e.printStackTrace();
					c.fail("服务器异常: " + e);
				}
			}
		}
		JsonObject r = obj("result", c.result, "info", c.info, "data", c.data);
		send(x, 200, "application/json;charset=UTF-8", r.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** session of a websocket token */
	JsonObject sessionOfToken(String token) {
		for (JsonObject s : sessions.values()) if (token != null && token.equals(s(s, "token"))) return s;
		return null;
	}

	// ---------- chunked upload (com.valtazo.utils.UploadUtil) ----------

	private static class Upload {
		JsonObject meta;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
	}

	private void upload(HttpExchange x, Map<String, String> form) throws IOException {
		String sid = cookie(x);
		JsonObject session = sid == null ? null : sessions.get(sid);
		JsonObject r;
		if (session == null || !session.has("user")) r = obj("result", "fail", "info", NOT_LOGGED_IN);
		else if ("-1".equals(form.get("filepos"))) {
			Upload u = new Upload();
			u.meta = new JsonObject();
			form.forEach(u.meta::addProperty);
			uploads.put(sid, u);
			r = obj("result", "success", "info", "", "data", obj("checkerror", "0"));
		} else {
			Upload u = uploads.get(sid);
			if (u == null || Long.parseLong(form.getOrDefault("filepos", "0")) != u.buf.size()) {
				r = obj("result", "fail", "info", "上传数据错误");
			} else {
				u.buf.write(Base64.getMimeDecoder().decode(form.getOrDefault("file", "")));
				if ("1".equals(form.get("end"))) {
					uploads.remove(sid);
					JsonObject res;
					synchronized (store) {
						res = storeUpload(s(session, "user"), u.meta, u.buf.toByteArray());
					}
					r = obj("result", "success", "info", "", "data", out(res));
				} else {
					r = obj("result", "success", "info", "");
				}
			}
		}
		send(x, 200, "application/json;charset=UTF-8", r.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** keeps an uploaded file as a Resource of the user's cloud disk (folder parentid, -1 = top) */
	private JsonObject storeUpload(String user, JsonObject m, byte[] data) throws IOException {
		String id = store.newId(), suffix = s(m, "suffix");
		String path = "upload/" + id + (suffix.isEmpty() ? "" : "." + suffix);
		write(path, data);
		JsonObject r = obj("id", id, "name", s(m, "name"), "showname", s(m, "name") + (suffix.isEmpty() ? "" : "." + suffix),
				"path", path, "suffix", suffix, "size", data.length, "type", 1, "convertstatus", 2,
				"parent", s(m, "parentid").isEmpty() ? "-1" : s(m, "parentid"), "userid", user, "pubtime", now());
		if (!s(m, "uid").isEmpty()) r.addProperty("uid", s(m, "uid"));
		if (!s(m, "img").isEmpty()) {
			write("upload/" + id + "_cover.png", Base64.getMimeDecoder().decode(s(m, "img")));
			r.addProperty("imgpath", "upload/" + id + "_cover.png");
		}
		JsonObject old = store.get("Resource", s(m, "id"));
		if (old != null) {
			copyIn(old, r, "id", "parent", "userid");
			return old;
		}
		return store.add("Resource", r);
	}

	/** writes a file below the files folder (path relative to the base URL) */
	void write(String rel, byte[] data) throws IOException {
		Path p = file(rel);
		Files.createDirectories(p.getParent());
		Files.write(p, data);
	}

	Path file(String rel) {
		Path p = files.resolve(rel.replaceFirst("^/+", "")).normalize();
		if (!p.startsWith(files)) throw new IllegalArgumentException("bad path " + rel);
		return p;
	}

	// ---------- GET ----------

	private void get(HttpExchange x, String path) throws IOException {
		String q = x.getRequestURI().getRawQuery();
		Map<String, String> query = form(q == null ? "" : q);
		JsonObject up = store.seed.has("update") ? store.seed.getAsJsonObject("update") : null;
		if (up != null && path.equals(s(up, "path"))) {
			String url = s(up, "url").contains("://") ? s(up, "url") : baseUrl() + s(up, "url");
			JsonObject r = obj("url", url, "fileName", s(up, "fileName"));
			if (up.has("versionCode")) r.add("versionCode", up.get("versionCode"));
			send(x, 200, "application/json;charset=UTF-8", r.toString().getBytes(StandardCharsets.UTF_8));
			return;
		}
		String rel = path.replaceAll("/+", "/");
		for (String ctx : new String[]{CONTEXT, "/web/"}) if (rel.startsWith(ctx)) rel = rel.substring(ctx.length());
		rel = rel.replaceFirst("^/+", "").replaceFirst("^web/", "");
		JsonObject res;
		synchronized (store) {
			res = store.get("Resource", query.get("rsid"));
		}
		if (rel.equals("download.action") && res != null) {
			x.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"" + s(res, "id") + "." + s(res, "suffix") + "\"");
			rel = s(res, "path");
		} else if (rel.matches("player(mp4|ecw|ecx)\\.html") && res != null) {
			String src = baseUrl() + s(res, "path");
			String tag = rel.contains("mp4") ? "<video controls src=\"" + src + "\"></video>" : "<a href=\"" + src + "\">" + s(res, "showname") + "</a>";
			send(x, 200, "text/html;charset=UTF-8", ("<html><body><h3>" + s(res, "showname") + "</h3>" + tag + "</body></html>").getBytes(StandardCharsets.UTF_8));
			return;
		} else if (rel.equals("rec_show.html") || rel.equals("pack_analysis.html")) {
			String sid = cookie(x);
			JsonObject session = sid == null ? new JsonObject() : sessions.get(sid);
			String body;
			synchronized (store) {
				Ops.Ctx c = new Ops.Ctx(new JsonObject(), session, ops.user(s(session, "user")));
				body = c.user == null ? NOT_LOGGED_IN : rel.startsWith("rec") ? ContentOps.recShow(ops, c) : CourseOps.analysis(ops, c);
			}
			send(x, 200, "text/html;charset=UTF-8", ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
			return;
		}
		Path f = rel.isEmpty() ? null : file(rel);
		if (f == null || !Files.isRegularFile(f)) {
			send(x, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
			return;
		}
		if (dropped(true)) {
			x.close();
			return;
		}
		long len = Files.size(f), from = 0, to = len - 1;
		String range = x.getRequestHeaders().getFirst("Range");
		boolean partial = range != null && range.startsWith("bytes=");
		if (partial) {
			String[] r = range.substring(6).split("-", 2);
			from = r[0].isEmpty() ? 0 : Long.parseLong(r[0].trim());
			if (r.length > 1 && !r[1].trim().isEmpty()) to = Math.min(len - 1, Long.parseLong(r[1].trim()));
			if (from >= len) {
				x.getResponseHeaders().add("Content-Range", "bytes */" + len);
				send(x, 416, "text/plain", new byte[0]);
				return;
			}
			x.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + len);
		}
		x.getResponseHeaders().add("Accept-Ranges", "bytes");
		byte[] b = new byte[(int) (to - from + 1)];
		try (RandomAccessFile raf = new RandomAccessFile(f.toFile(), "r")) {
			raf.seek(from);
			raf.readFully(b);
		}
		String type = Files.probeContentType(f);
		send(x, partial ? 206 : 200, type == null ? "application/octet-stream" : type, b);
	}

	/** text for an HTML page: &, <, > and " escaped */
	static String html(String v) {
		return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream o = x.getResponseBody()) {
			o.write(body);
		}
	}
}
