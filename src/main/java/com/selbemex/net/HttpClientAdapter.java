/*
 * Sends GET, form POST and multipart upload requests over HttpURLConnection and returns each
 * response body as a UTF-8 string. Every request method ends in send. send opens the connection
 * through open (address rewrite, timeouts, Cookie header), writes any body, then calls
 * readResponse, which stores the cookies from the response. Cookies live in one
 * PersistentCookieStore owned by the single instance. initHttpClientAdapter should run before the
 * first getInstanceClient; otherwise a store without SharedPreferences is made, and it persists
 * nothing until init replaces it.
 */
package com.selbemex.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络请求（单例，基于 HttpURLConnection），会话靠 cookie 维持，cookie 存在 SharedPreferences 中，重启后仍有效。
 * <p>
 * 系统属性 {@code crafter.server}：设置后（如 "http://127.0.0.1:34567"），每个请求都发往这个地址，
 * 替换代码中 URL 的协议、主机和端口，保留路径和查询串；cookie 按实际请求的地址保存。未设置时按原 URL 请求。
 * <p>
 * 各请求方法返回响应体，任何失败（含非 2xx 状态）都返回 null，调用方视为网络错误。
 */
public class HttpClientAdapter {
	/** 指向替代服务器的系统属性名 */
	public static final String SERVER_PROPERTY = "crafter.server";
	/**
	 * Used for both the connect and the read timeout, in milliseconds, so a stalled server fails
	 * the request after 15 seconds in either phase.
	 */
	private static final int TIMEOUT = 15000;
	private static final String PREFS_NAME = "http_cookies";
	/** 上传时文件字段名 */
	private static final String FILE_FIELD = "file";

	private static HttpClientAdapter instance;

	private final PersistentCookieStore cookieStore;
	private final CookieManager cookieManager;

	private HttpClientAdapter(SharedPreferences prefs) {
		cookieStore = new PersistentCookieStore(prefs);
		// The manager is used only in readResponse, to parse and store Set-Cookie headers into
		// cookieStore; outgoing Cookie headers are built by cookieHeader instead.
		cookieManager = new CookieManager(cookieStore, CookiePolicy.ACCEPT_ALL);
	}

	/**
	 * 应用启动时调用一次，从 SharedPreferences 恢复 cookie
	 */
	public static synchronized void initHttpClientAdapter(Context context) {
		// Calling this again, or after getInstanceClient made a default instance, replaces that
		// instance and its in-memory cookies; the new store reloads only what was saved.
		instance = new HttpClientAdapter(context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE));
	}

	/**
	 * 获取单例；未初始化时创建一个不保存 cookie 的实例
	 */
	public static synchronized HttpClientAdapter getInstanceClient() {
		if (instance == null) {
			// With null preferences, save and load return at once, so this instance keeps cookies
			// only in memory.
			instance = new HttpClientAdapter(null);
		}
		return instance;
	}

	/**
	 * 清除所有 cookie（登录、注册前和注销后），同时清除保存的副本
	 */
	public static void clearCookieStore() {
		// removeAll also rewrites the saved copy as an empty array, unless the instance has no
		// preferences.
		getInstanceClient().cookieStore.removeAll();
	}

	/**
	 * GET 请求
	 * @return 响应体，失败为 null
	 */
	public String sendRequestByGet(String url) {
		return send(url, null, 0, null);
	}

	/**
	 * POST 表单请求（application/x-www-form-urlencoded，UTF-8）
	 * @param params 表单参数，可为 null
	 * @return 响应体，失败为 null
	 */
	public String sendRequestByPost(String url, HashMap<String, String> params) {
		StringBuilder body = new StringBuilder();
		try {
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// The separator goes before every pair but the first. For example, {"a
					// b"="x&y", c=null} gives "a+b=x%26y&c=", in no fixed order because it is a
					// HashMap.
					if (body.length() > 0) {
						body.append('&');
					}
					String value = entry.getValue() == null ? "" : entry.getValue();
					body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(value, "UTF-8"));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		// The byte count, not the character count, is passed because send fixes the streamed
		// length to it.
		final byte[] data = body.toString().getBytes(StandardCharsets.UTF_8);
		return send(url, "application/x-www-form-urlencoded; charset=UTF-8", data.length,
				new Body() {
					public void writeTo(OutputStream out) throws IOException {
						out.write(data);
					}
				});
	}

	/**
	 * 以 multipart/form-data 上传一张图片
	 * @param data 图片数据
	 * @param fileName 文件名
	 * @param url 上传地址
	 * @param params 一并提交的字段，可为 null
	 * @param listener 进度监听（已发送的图片字节数），可为 null
	 * @return 响应体，失败为 null
	 */
	public String uploadImage(byte[] data, String fileName, String url,
			HashMap<String, String> params, CustomMultipartEntity.ProgressListener listener) {
		// data must be non-null, because getContentLength reads its length before send's error
		// handling begins.
		final CustomMultipartEntity entity = new CustomMultipartEntity(params, FILE_FIELD,
				fileName, data, listener);
		return send(url, entity.getContentType(), entity.getContentLength(), new Body() {
			public void writeTo(OutputStream out) throws IOException {
				entity.writeTo(out);
			}
		});
	}

	/** 请求体 */
	private interface Body {
		void writeTo(OutputStream out) throws IOException;
	}

	/**
	 * 发出请求：body 为 null 时 GET，否则以给定类型和长度 POST
	 * @return 响应体，失败为 null
	 */
	private String send(String url, String contentType, long length, Body body) {
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				// Fixed-length mode streams without buffering the whole body. Writing more or
				// fewer bytes than length raises an IOException, which turns the request into
				// null.
				conn.setFixedLengthStreamingMode(length);
				OutputStream out = conn.getOutputStream();
				body.writeTo(out);
				out.close();
			}
			return readResponse(conn);
		} catch (Exception e) {
			// Timeouts, bad URLs and runtime errors are all caught here, and each becomes null.
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 以 multipart/form-data 上传一个文件
	 * @param params 一并提交的字段，可为 null
	 * @return 响应体，失败为 null
	 */
	public String postImage(File file, String url, HashMap<String, String> params) {
		byte[] data;
		try {
			// The whole file is read into memory first; a read error gives null, and no request is
			// sent.
			data = Files.readAllBytes(file.toPath());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return uploadImage(data, file.getName(), url, params, null);
	}

	/**
	 * 打开连接：按 crafter.server 改写地址，设置超时并带上该地址的 cookie
	 */
	private HttpURLConnection open(String url) throws IOException {
		URL target = new URL(url);
		String server = System.getProperty(SERVER_PROPERTY);
		if (server != null && server.length() > 0) {
			if (server.endsWith("/")) {
				server = server.substring(0, server.length() - 1);
			}
			// getFile() 为路径加查询串
			target = new URL(server + target.getFile());
		}
		HttpURLConnection conn = (HttpURLConnection) target.openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setUseCaches(false);
		// The header is built for the rewritten target, so cookies saved for the substitute server
		// are the ones sent.
		String cookie = cookieHeader(toUri(target));
		if (cookie.length() > 0) {
			conn.setRequestProperty("Cookie", cookie);
		}
		return conn;
	}

	/**
	 * 读取响应：保存服务器下发的 cookie，2xx 时返回响应体，否则 null
	 */
	private String readResponse(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		// Cookies are stored before the status check, so a Set-Cookie on a 4xx or 5xx response is
		// still kept.
		cookieManager.put(toUri(conn.getURL()), conn.getHeaderFields());
		// Codes outside 200–299, such as an unfollowed 301 or a 404, give null without reading the
		// body.
		if (code < 200 || code >= 300) {
			return null;
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, len);
		}
		in.close();
		// Bytes are collected first and decoded once, so a multi-byte UTF-8 character split across
		// 4096-byte reads is not corrupted.
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}

	private static URI toUri(URL url) throws IOException {
		try {
			// URISyntaxException is wrapped so callers treat it as an I/O failure, which send
			// turns into null.
			return url.toURI();
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	/**
	 * 拼出请求头 Cookie 的值（name=value; ...），只取路径匹配的 cookie
	 */
	private String cookieHeader(URI uri) {
		String path = uri.getPath() == null || uri.getPath().length() == 0 ? "/" : uri.getPath();
		StringBuilder sb = new StringBuilder();
		for (HttpCookie cookie : cookieStore.get(uri)) {
			// A cookie with no path is sent for every request. Otherwise a plain prefix test
			// applies, so path "/api" matches "/api/list" and also "/apiv2".
			if (cookie.getPath() != null && !path.startsWith(cookie.getPath())) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append("; ");
			}
			sb.append(cookie.getName()).append('=').append(cookie.getValue());
		}
		return sb.toString();
	}

	/**
	 * 内存中的 cookie 存储，每次改动后整体写入 SharedPreferences，创建时从中恢复。
	 * 会话 cookie 也保存，使登录状态在重启后保留。
	 */
	private static class PersistentCookieStore implements CookieStore {
		private static final String KEY = "cookies";
		private final CookieStore store = new CookieManager().getCookieStore();
		private final SharedPreferences prefs;
		/** 各 cookie 的过期时刻（毫秒），-1 为会话 cookie */
		private final Map<HttpCookie, Long> expiries = new HashMap<HttpCookie, Long>();

		PersistentCookieStore(SharedPreferences prefs) {
			this.prefs = prefs;
			load();
		}

		@Override
		public synchronized void add(URI uri, HttpCookie cookie) {
			long maxAge = cookie.getMaxAge();
			// For example, maxAge 3600 at call time T is stored as T + 3,600,000 ms; a negative
			// maxAge marks a session cookie.
			expiries.put(cookie, maxAge < 0 ? -1L : System.currentTimeMillis() + maxAge * 1000);
			store.add(uri, cookie);
			// Each add rewrites the entire saved list, so a response with several cookies causes
			// one write per cookie.
			save();
		}

		@Override
		public List<HttpCookie> get(URI uri) {
			return store.get(uri);
		}

		@Override
		public List<HttpCookie> getCookies() {
			return store.getCookies();
		}

		@Override
		public List<URI> getURIs() {
			return store.getURIs();
		}

		@Override
		public synchronized boolean remove(URI uri, HttpCookie cookie) {
			boolean removed = store.remove(uri, cookie);
			expiries.remove(cookie);
			save();
			return removed;
		}

		@Override
		public synchronized boolean removeAll() {
			boolean removed = store.removeAll();
			expiries.clear();
			save();
			return removed;
		}

		/**
		 * Serialises each cookie under the URI it was stored with, along with its absolute expiry,
		 * so load can drop stale ones. commit() writes synchronously on the calling thread.
		 */
		private void save() {
			if (prefs == null) {
				return;
			}
			JSONArray array = new JSONArray();
			for (URI uri : store.getURIs()) {
				for (HttpCookie cookie : store.get(uri)) {
					JSONObject item = new JSONObject();
					item.put("uri", uri.toString());
					item.put("name", cookie.getName());
					item.put("value", cookie.getValue());
					item.put("domain", cookie.getDomain());
					item.put("path", cookie.getPath());
					item.put("version", cookie.getVersion());
					item.put("secure", cookie.getSecure());
					item.put("httpOnly", cookie.isHttpOnly());
					Long expiry = expiries.get(cookie);
					item.put("expiry", expiry == null ? -1L : expiry);
					array.add(item);
				}
			}
			prefs.edit().putString(KEY, array.toJSONString()).commit();
		}

		private void load() {
			if (prefs == null) {
				return;
			}
			String saved = prefs.getString(KEY, null);
			if (saved == null) {
				return;
			}
			try {
				JSONArray array = JSON.parseArray(saved);
				long now = System.currentTimeMillis();
				for (int i = 0; i < array.size(); i++) {
					JSONObject item = array.getJSONObject(i);
					long expiry = item.getLongValue("expiry");
					// Session cookies (-1) are restored, which keeps a login across restarts;
					// timed cookies at or past their expiry are skipped.
					if (expiry != -1 && expiry <= now) {
						continue;
					}
					HttpCookie cookie = new HttpCookie(item.getString("name"),
							item.getString("value"));
					cookie.setDomain(item.getString("domain"));
					cookie.setPath(item.getString("path"));
					cookie.setVersion(item.getIntValue("version"));
					cookie.setSecure(item.getBooleanValue("secure"));
					cookie.setHttpOnly(item.getBooleanValue("httpOnly"));
					// Max age is rebuilt from the time left, truncated to whole seconds, so 90,500
					// ms left gives 90. The absolute expiry stored in expiries stays unchanged.
					cookie.setMaxAge(expiry == -1 ? -1 : (expiry - now) / 1000);
					expiries.put(cookie, expiry);
					// Adds to the inner store directly, not through add, so loading neither
					// re-saves nor resets the expiry.
					store.add(new URI(item.getString("uri")), cookie);
				}
			} catch (Exception e) {
				// A malformed entry stops loading at that point; cookies restored before it stay.
				e.printStackTrace();
			}
		}
	}
}
