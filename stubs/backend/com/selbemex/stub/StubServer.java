package com.selbemex.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/** The backend stand-in's server: answers every index.php?m=..&a=.. call that the app makes, and serves the images it names. */
public class StubServer {
	public static final int PAGE_SIZE = 10;
	public static final String NOT_LOGGED_IN = "未登录";

	/** One API action: gets the request, returns the object sent back as JSON. */
	public interface Route {
		Object handle(Req r) throws Exception;
	}

	/** An uploaded file as it arrived. */
	public static class Upload {
		public byte[] data;
		public String type;
		public String name;
	}

	private final HttpServer http;
	private final ExecutorService pool;
	private final Map<String, Route> routes = new HashMap<>();
	private final Map<String, byte[]> pngs = new ConcurrentHashMap<>();
	private final SecureRandom random = new SecureRandom();
	private volatile State state;
	/** The m/a of every API call received since the last reset, in order (tests read it). */
	public final List<String> calls = Collections.synchronizedList(new ArrayList<>());

	private StubServer(int port) throws IOException {
		System.setProperty("java.awt.headless", "true");
		state = State.load();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::serve);
		new StartHandler(this).routes(routes);
		new BrowseHandler(this).routes(routes);
		new GuideHandler(this).routes(routes);
		new SearchHandler(this).routes(routes);
		new AccountHandler(this).routes(routes);
		new HomeHandler(this).routes(routes);
		new NoticeHandler(this).routes(routes);
		new CreateHandler(this).routes(routes);
		new AppsHandler(this).routes(routes);
	}

	public static StubServer start(int port) {
		try {
			StubServer s = new StubServer(port);
			s.http.start();
			return s;
		} catch (IOException e) {
			throw new IllegalStateException("stub server failed to start", e);
		}
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public synchronized void reset() {
		state = State.load();
		calls.clear();
	}

	public State state() {
		return state;
	}

	public static void main(String[] args) {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("Stub server listening on port " + s.getPort());
	}

	/** Registers an action under m and a (a may be "" for calls that send none). */
	static void route(Map<String, Route> routes, String m, String a, Route r) {
		routes.put(key(m, a), r);
	}

	private static String key(String m, String a) {
		return (m == null ? "" : m.toLowerCase()) + "/" + (a == null ? "" : a.toLowerCase());
	}

	// ---------------------------------------------------------------- HTTP

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/img/")) {
				String name = path.substring(5).replaceFirst("\\.png$", "");
				Upload u;
				synchronized (this) {
					u = state.uploads.get("img/" + name);
				}
				if (u != null) {
					send(ex, 200, u.type, u.data, null);
				} else {
					send(ex, 200, "image/png", png(name), null);
				}
			} else if (path.startsWith("/upload/")) {
				Upload u;
				synchronized (this) {
					u = state.uploads.get("upload/" + path.substring(8));
				}
				if (u == null) {
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), null);
				} else {
					send(ex, 200, u.type, u.data, null);
				}
			} else {
				api(ex);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
		} finally {
			ex.close();
		}
	}

	private void api(HttpExchange ex) throws IOException {
		Req r = new Req();
		r.srv = this;
		parseForm(ex.getRequestURI().getRawQuery(), r.params);
		byte[] body = ex.getRequestBody().readAllBytes();
		String ctype = ex.getRequestHeaders().getFirst("Content-Type");
		if (ctype != null && ctype.toLowerCase().startsWith("multipart/form-data")) {
			parseMultipart(body, ctype, r);
		} else if (body.length > 0) {
			parseForm(new String(body, StandardCharsets.UTF_8), r.params);
		}
		r.params.values().removeIf("null"::equals);
		Object out;
		synchronized (this) {
			r.st = state;
			String sid = cookie(ex, "PHPSESSID");
			r.session = sid == null ? null : state.sessions.get(sid);
			calls.add(key(r.p("m"), r.p("a")));
			Route route = routes.get(key(r.p("m"), r.p("a")));
			try {
				out = route == null ? fail("未知的接口") : route.handle(r);
			} catch (Exception e) {
				e.printStackTrace();
				out = fail("服务器错误：" + e);
			}
		}
		String json = out instanceof String ? (String) out : JSON.toJSONString(out);
		send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8), r.setCookie);
	}

	private static void send(HttpExchange ex, int code, String type, byte[] data, String cookie) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (cookie != null) {
			ex.getResponseHeaders().add("Set-Cookie", cookie);
		}
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		if (data.length > 0) {
			try (OutputStream os = ex.getResponseBody()) {
				os.write(data);
			}
		}
	}

	private static String cookie(HttpExchange ex, String name) {
		List<String> headers = ex.getRequestHeaders().get("Cookie");
		String found = null;
		if (headers != null) {
			for (String h : headers) {
				for (String part : h.split(";")) {
					String[] kv = part.trim().split("=", 2);
					if (kv.length == 2 && kv[0].equals(name)) {
						found = kv[1];
					}
				}
			}
		}
		return found;
	}

	/** Query string or urlencoded body into params, PHP-style: the last duplicate wins. */
	static void parseForm(String raw, Map<String, String> params) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			// A name such as a[] or a.b is stored exactly as written, unlike PHP, which builds an
			// array from a[] and turns the dot in a.b into an underscore.
			params.put(decode(k), decode(v));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static final Pattern NAME = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");
	private static final Pattern PART_TYPE = Pattern.compile("(?im)^content-type:\\s*([^\\r\\n]+)");

	/** multipart/form-data: text parts into params, the first file part into r.file. */
	static void parseMultipart(byte[] body, String ctype, Req r) {
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ctype);
		if (!bm.find()) {
			return;
		}
		byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2;
			int next = indexOf(body, delim, start);
			int hdrEnd = indexOf(body, crlf2, start);
			if (next < 0 || hdrEnd < 0 || hdrEnd > next) {
				break;
			}
			String headers = new String(body, start, hdrEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, hdrEnd + 4, Math.max(hdrEnd + 4, next - 2));
			Matcher nm = NAME.matcher(headers);
			Matcher fm = FILENAME.matcher(headers);
			if (fm.find()) {
				if (r.file == null) {
					Matcher tm = PART_TYPE.matcher(headers);
					r.file = new Upload();
					r.file.data = content;
					r.file.name = fm.group(1);
					r.file.type = tm.find() ? tm.group(1).trim() : "image/jpeg";
				}
			} else if (nm.find()) {
				r.params.put(nm.group(1), new String(content, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] data, byte[] pat, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++) {
				if (data[i + j] != pat[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** A plain solid-colour PNG, its colour taken from the name. */
	private byte[] png(String name) {
		return pngs.computeIfAbsent(name, n -> {
			BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.HSBtoRGB((n.hashCode() & 0xffff) / 65536f, 0.45f, 0.9f);
			for (int y = 0; y < 64; y++) {
				for (int x = 0; x < 64; x++) {
					img.setRGB(x, y, rgb);
				}
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try {
				ImageIO.write(img, "png", bos);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			return bos.toByteArray();
		});
	}

	// ---------------------------------------------------------------- request

	/** One request: merged params, the first uploaded file, the session. */
	public static class Req {
		public final Map<String, String> params = new HashMap<>();
		public Upload file;
		public State.Session session;
		public State st;
		StubServer srv;
		String setCookie;

		public String p(String k) {
			return params.get(k);
		}

		public String p(String k, String def) {
			String v = params.get(k);
			return v == null ? def : v;
		}

		public int pi(String k, int def) {
			try {
				return Integer.parseInt(params.get(k).trim());
			} catch (RuntimeException e) {
				return def;
			}
		}

		public int page() {
			return Math.max(1, pi("page", 1));
		}

		/** The logged-in user, or null. */
		public State.User me() {
			return session == null || session.uid == 0 ? null : st.user(session.uid);
		}

		/** Starts a fresh session (for uid, 0 = none yet) and sets its cookie. */
		public State.Session newSession(int uid) {
			if (session != null) {
				st.sessions.remove(session.id);
			}
			byte[] b = new byte[16];
			srv.random.nextBytes(b);
			StringBuilder sb = new StringBuilder();
			for (byte x : b) {
				sb.append(String.format("%02x", x));
			}
			session = new State.Session();
			session.id = sb.toString();
			session.uid = uid;
			st.sessions.put(session.id, session);
			setCookie = "PHPSESSID=" + session.id + "; Path=/";
			return session;
		}

		public void endSession() {
			if (session != null) {
				st.sessions.remove(session.id);
				session = null;
			}
			setCookie = "PHPSESSID=deleted; Path=/; Max-Age=0";
		}
	}

	// ---------------------------------------------------------------- JSON helpers

	/** An ordered JSON object from key/value pairs. */
	public static JSONObject o(Object... kv) {
		JSONObject j = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) {
			j.put((String) kv[i], kv[i + 1]);
		}
		return j;
	}

	public static JSONObject ok(String msg) {
		return o("status", true, "msg", msg);
	}

	public static JSONObject fail(String msg) {
		return o("status", false, "msg", msg);
	}

	/** The exact not-logged-in answer. */
	public static JSONObject notLoggedIn() {
		return fail(NOT_LOGGED_IN);
	}

	public static String s(long n) {
		return String.valueOf(n);
	}

	public static String nz(String v) {
		return v == null ? "" : v;
	}

	public static String time(long sec) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(sec * 1000));
	}

	/** Absolute URL of a stored picture reference (seed image name, upload path or URL). */
	public String url(String ref) {
		if (ref == null || ref.isEmpty()) {
			return "";
		}
		if (ref.startsWith("upload/")) {
			return getBaseUrl() + "/" + ref;
		}
		if (ref.contains("://")) {
			return ref;
		}
		return getBaseUrl() + "/img/" + ref + ".png";
	}

	/** The reverse of {@link #url}: a URL this server gave out becomes a reference again. */
	public static String ref(String url) {
		if (url == null) {
			return "";
		}
		int i = url.indexOf("/upload/");
		if (i >= 0 && url.startsWith("http")) {
			return url.substring(i + 1);
		}
		Matcher m = Pattern.compile("^https?://[^/]+/img/(.+)\\.png$").matcher(url);
		return m.find() ? m.group(1) : url;
	}

	/** Stores an upload and returns its reference. */
	public String store(State st, Upload u) {
		String name = st.nextId() + "_" + nz(u.name).replaceAll("[^A-Za-z0-9._-]", "");
		if (!name.contains(".")) {
			name += ".jpg";
		}
		st.uploads.put("upload/" + name, u);
		return "upload/" + name;
	}

	// ---------------------------------------------------------------- paging

	/** Items of a 1-based page of PAGE_SIZE. */
	public static <T> List<T> slice(List<T> all, int page, int size) {
		int from = (page - 1) * size;
		if (from >= all.size() || from < 0) {
			return new ArrayList<>();
		}
		return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
	}

	/** (P) {status,msg,count,list}. */
	public static JSONObject pageP(List<?> all, Req r) {
		return o("status", true, "msg", "", "count", all.size(), "list", slice(all, r.page(), PAGE_SIZE));
	}

	/** (T) {status,msg,totalPages,list}. */
	public static JSONObject pageT(List<?> all, Req r) {
		return o("status", true, "msg", "", "totalPages", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE,
				"list", slice(all, r.page(), PAGE_SIZE));
	}

	/** (E) one page of the list; an empty list ends it. */
	public static <T> List<T> pageE(List<T> all, Req r) {
		return slice(all, r.page(), PAGE_SIZE);
	}

	/** (C, index form) act=lt&id=X: the PAGE_SIZE items after list index X. */
	public static <T> List<T> pageC(List<T> all, Req r) {
		int from = "lt".equals(r.p("act")) ? r.pi("id", -1) + 1 : 0;
		if (from >= all.size()) {
			return new ArrayList<>();
		}
		return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
	}

	/** (L) {lastid,list}: up to size items after the item whose key is lid; lastid "0" when none. */
	public static <T> JSONObject frame(List<T> all, java.util.function.Function<T, String> key, String lid,
			int size, java.util.function.Function<T, Object> render) {
		int from = 0;
		if (lid != null) {
			from = all.size();
			for (int i = 0; i < all.size(); i++) {
				if (key.apply(all.get(i)).equals(lid)) {
					from = i + 1;
				}
			}
		}
		List<Object> list = new ArrayList<>();
		String last = "0";
		for (int i = from; i < all.size() && list.size() < size; i++) {
			list.add(render.apply(all.get(i)));
			last = key.apply(all.get(i));
		}
		return o("lastid", last, "list", list);
	}

	// ---------------------------------------------------------------- shapes used by several sections

	/** G: a guide in a list. */
	public JSONObject guideItem(State st, State.Guide g) {
		State.User u = st.user(g.uid);
		return o("hand_id", s(g.id), "subject", nz(g.subject), "user_id", s(g.uid),
				"user_name", u == null ? "" : u.nickname, "face_pic", u == null ? "" : url(u.face),
				"host_pic", url(st.cover(g)), "view", s(g.view), "collect", s(st.collectCount(g.id)),
				"comment", s(st.commentCount(g.id)), "add_time", time(g.added));
	}

	/** O / F_u: a user in a list, with the viewer's relation to them. */
	public JSONObject userItem(State st, State.User u, State.User viewer) {
		return o("uid", s(u.uid), "uname", u.nickname, "face_pic", url(u.face),
				"relation", viewer != null && st.follows(viewer.uid, u.uid) ? "follow" : "no");
	}

	static <T> List<T> reversed(List<T> l) {
		List<T> r = new ArrayList<>(l);
		Collections.reverse(r);
		return r;
	}
}
