/*
 * Stand-in helper for the replacement servers of stubs/: one HTTP request as the servers read it
 * (query, form-encoded or multipart body, in the order sent, duplicates kept) and the ways they answer.
 */
package com.cysanix.stubs;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Exchange {

	final HttpExchange http;
	final String method;
	final String path;
	final byte[] body;
	/** Every name/value pair of the query and the body, in the order sent. */
	final List<String[]> params = new ArrayList<String[]>();
	/** File parts of a multipart body by field name (first one kept): filename and bytes. */
	final Map<String, Object[]> files = new LinkedHashMap<String, Object[]>();

	Exchange(HttpExchange http) throws IOException {
		this.http = http;
		this.method = http.getRequestMethod();
		this.path = http.getRequestURI().getRawPath();
		this.body = http.getRequestBody().readAllBytes();
		parseForm(http.getRequestURI().getRawQuery());
		String type = http.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
			int at = type.indexOf("boundary=");
			if (at >= 0) {
				parseMultipart(type.substring(at + 9).trim());
			}
		} else if (body.length > 0) {
			parseForm(new String(body, StandardCharsets.ISO_8859_1));
		}
	}

	String host() {
		String host = http.getRequestHeaders().getFirst("Host");
		if (host == null) {
			return "";
		}
		int colon = host.indexOf(':');
		return (colon >= 0 ? host.substring(0, colon) : host).toLowerCase();
	}

	/** The first value sent under name, or null. */
	String param(String name) {
		for (String[] p : params) {
			if (p[0].equals(name)) {
				return p[1];
			}
		}
		return null;
	}

	int intParam(String name, int fallback) {
		try {
			return Integer.parseInt(param(name).trim());
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	private void parseForm(String raw) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq >= 0 ? pair.substring(0, eq) : pair;
			String value = eq >= 0 ? pair.substring(eq + 1) : "";
			params.add(new String[] { decode(name), decode(value) });
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/**
	 * Splits the body at each "--boundary"; reads the part's headers up to the blank line and keeps
	 * the content without its closing CRLF. Bodies without the final "--boundary--" (the Facebook
	 * SDK ends with a bare boundary line) read the same.
	 */
	private void parseMultipart(String boundary) {
		byte[] marker = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		List<Integer> starts = new ArrayList<Integer>();
		for (int i = indexOf(body, marker, 0); i >= 0; i = indexOf(body, marker, i + marker.length)) {
			starts.add(i);
		}
		for (int k = 0; k + 1 <= starts.size(); k++) {
			int from = starts.get(k) + marker.length;
			int to = k + 1 < starts.size() ? starts.get(k + 1) : body.length;
			if (from + 1 < body.length && body[from] == '-' && body[from + 1] == '-') {
				break;
			}
			if (from + 1 < to && body[from] == '\r' && body[from + 1] == '\n') {
				from += 2;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), from);
			if (headEnd < 0 || headEnd >= to) {
				continue;
			}
			String head = new String(body, from, headEnd - from, StandardCharsets.UTF_8);
			int contentStart = headEnd + 4;
			int contentEnd = to;
			if (contentEnd - 2 >= contentStart && body[contentEnd - 2] == '\r' && body[contentEnd - 1] == '\n') {
				contentEnd -= 2;
			}
			byte[] content = new byte[Math.max(0, contentEnd - contentStart)];
			System.arraycopy(body, contentStart, content, 0, content.length);
			String name = attribute(head, "name");
			String filename = attribute(head, "filename");
			if (name == null) {
				continue;
			}
			if (filename != null) {
				if (!files.containsKey(name)) {
					files.put(name, new Object[] { filename, content });
				}
			} else {
				params.add(new String[] { name, new String(content, StandardCharsets.UTF_8) });
			}
		}
	}

	private static String attribute(String head, String key) {
		String lower = head.toLowerCase();
		int at = -1;
		for (int i = lower.indexOf(key + "=\""); i >= 0; i = lower.indexOf(key + "=\"", i + 1)) {
			char before = i > 0 ? lower.charAt(i - 1) : ' ';
			if (before == ' ' || before == ';') {
				at = i;
				break;
			}
		}
		if (at < 0) {
			return null;
		}
		int start = at + key.length() + 2;
		int end = head.indexOf('"', start);
		return end < 0 ? null : head.substring(start, end);
	}

	static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	void send(int status, String contentType, byte[] data) throws IOException {
		if (contentType != null) {
			http.getResponseHeaders().set("Content-Type", contentType);
		}
		http.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		if (data.length > 0) {
			try (OutputStream out = http.getResponseBody()) {
				out.write(data);
			}
		}
		http.close();
	}

	/** Writes the map with org.json (key order kept; null values written as JSON null). */
	void sendJson(Map<String, Object> value) throws IOException {
		send(200, "application/json; charset=UTF-8", new JSONObject(value).toString().getBytes(StandardCharsets.UTF_8));
	}

	void sendText(int status, String text) throws IOException {
		send(status, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
	}

	void redirect(String location) throws IOException {
		http.getResponseHeaders().set("Location", location);
		send(301, "text/plain; charset=UTF-8", ("Moved to " + location).getBytes(StandardCharsets.UTF_8));
	}
}
