/*
 * Builds a multipart/form-data body as three byte arrays: a head with every text field plus the
 * file part's headers, the raw file bytes, and a closing tail. getContentLength sums the three and
 * writeTo writes them in that order, so the two must stay in step. The file bytes go out in
 * 4096-byte chunks, and the listener receives the running total after each chunk.
 */
package com.selbemex.net;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * multipart/form-data 请求体：若干文本字段加一个文件，写出文件时报告已发送的文件字节数
 */
public class CustomMultipartEntity {
	/**
	 * 上传进度监听
	 */
	public static interface ProgressListener {
		/**
		 * @param num 已写出的文件字节数
		 */
		void transferred(long num);
	}

	private static final String CRLF = "\r\n";
	private static final int CHUNK = 4096;

	/**
	 * Each instance draws a fresh random boundary, "----" plus 32 hex digits, so it is very
	 * unlikely to appear inside the file data.
	 */
	private final String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
	private final byte[] head;
	private final byte[] data;
	private final byte[] tail;
	private final ProgressListener listener;

	/**
	 * @param params 文本字段，可为 null
	 * @param fileField 文件字段名
	 * @param fileName 文件名
	 * @param data 文件内容
	 * @param listener 进度监听，可为 null
	 */
	public CustomMultipartEntity(Map<String, String> params, String fileField,
			String fileName, byte[] data, ProgressListener listener) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				sb.append("--").append(boundary).append(CRLF);
				sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey())
						.append('"').append(CRLF).append(CRLF);
				sb.append(entry.getValue() == null ? "" : entry.getValue()).append(CRLF);
			}
		}
		sb.append("--").append(boundary).append(CRLF);
		sb.append("Content-Disposition: form-data; name=\"").append(fileField)
				.append("\"; filename=\"").append(fileName).append('"').append(CRLF);
		sb.append("Content-Type: ").append(contentTypeOf(fileName)).append(CRLF).append(CRLF);
		// Encoded to UTF-8 once here, so the length counts bytes rather than characters when names
		// are non-ASCII.
		this.head = sb.toString().getBytes(StandardCharsets.UTF_8);
		this.data = data;
		// The leading CRLF ends the file data before the final delimiter, which carries the
		// trailing "--".
		this.tail = (CRLF + "--" + boundary + "--" + CRLF).getBytes(StandardCharsets.UTF_8);
		this.listener = listener;
	}

	public String getContentType() {
		return "multipart/form-data; boundary=" + boundary;
	}

	public long getContentLength() {
		return head.length + data.length + tail.length;
	}

	/**
	 * 分块写出请求体，每块文件数据写完后回调进度
	 */
	public void writeTo(OutputStream out) throws IOException {
		out.write(head);
		int sent = 0;
		while (sent < data.length) {
			// For 10,000 bytes the chunks are 4096, 4096 and 1808, and the listener hears 4096,
			// 8192 and 10000. Empty data writes no chunk and never calls it.
			int count = Math.min(CHUNK, data.length - sent);
			out.write(data, sent, count);
			sent += count;
			if (listener != null) {
				listener.transferred(sent);
			}
		}
		out.write(tail);
		out.flush();
	}

	private static String contentTypeOf(String fileName) {
		// For example, "photo.jpg" gives "image/jpeg", and an extension the JDK's table does not
		// know falls back to octet-stream.
		String type = URLConnection.guessContentTypeFromName(fileName);
		return type == null ? "application/octet-stream" : type;
	}
}
