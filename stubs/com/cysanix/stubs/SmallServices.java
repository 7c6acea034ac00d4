/*
 * Replacements for three small services the app reaches by URL: Google's image search
 * (https://ajax.googleapis.com/ajax/services/search/images), the bit.ly URL shortener
 * (https://api-ssl.bitly.com/v3/shorten and the short links http://bit.ly/<code>), and the
 * crash-report receiver (https://crash-report.example/report) that keeps the reports it is sent.
 */
package com.cysanix.stubs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class SmallServices {

	public static final String SEARCH_HOST = "ajax.googleapis.com";
	public static final String SHORTENER_HOST = "api-ssl.bitly.com";
	public static final String SHORT_HOST = "bit.ly";
	public static final String CRASH_HOST = "crash-report.example";

	/** The searchable images it ships: words, colour. Served from the image host as /search/<n>.jpg. */
	static final Object[][] SEARCH_IMAGES = {
			{ "red apple fruit", 0xc0392b }, { "green apple fruit", 0x27ae60 }, { "orange fruit", 0xe67e22 },
			{ "banana fruit yellow", 0xf1c40f }, { "blue sky cloud", 0x3498db }, { "night sky star", 0x2c3e50 },
			{ "sea beach blue water", 0x1abc9c }, { "grass field green", 0x2ecc71 }, { "cat animal pet", 0x95a5a6 },
			{ "dog animal pet", 0x8e6e53 }, { "red rose flower", 0xe74c3c }, { "purple flower violet", 0x9b59b6 },
			{ "yellow flower sunflower", 0xf39c12 }, { "snow winter white", 0xecf0f1 }, { "desert sand", 0xd4ac6e },
			{ "forest tree green", 0x1e8449 }, { "mountain rock", 0x7f8c8d }, { "sunset sky orange", 0xd35400 },
			{ "lemon fruit yellow", 0xf7dc6f }, { "grape fruit purple", 0x6c3483 }, { "cherry fruit red", 0x922b21 },
			{ "peach fruit", 0xf5b7b1 }, { "pear fruit green", 0xa9cce3 }, { "strawberry fruit red", 0xcb4335 } };

	private static final Object lock = new Object();
	private static final Map<String, String> shortToLong = new LinkedHashMap<String, String>();
	private static final Map<String, String> longToShort = new LinkedHashMap<String, String>();
	private static final List<String> reports = new ArrayList<String>();

	private SmallServices() {
	}

	static void reset() {
		synchronized (lock) {
			shortToLong.clear();
			longToShort.clear();
			reports.clear();
		}
		for (int i = 0; i < SEARCH_IMAGES.length; i++) {
			try {
				ImageHost.put("/search/" + (i + 1) + ".jpg",
						ImageHost.jpeg(javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(
								ImageHost.solid(400, 300, (Integer) SEARCH_IMAGES[i][1], false))), 90));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The crash reports received so far, each the body as sent (UTF-8). */
	public static List<String> crashReports() {
		synchronized (lock) {
			return new ArrayList<String>(reports);
		}
	}

	static void handleCrash(Exchange ex) throws IOException {
		if (!"POST".equals(ex.method) || !ex.path.equals("/report")) {
			ex.sendText(404, "POST /report");
			return;
		}
		synchronized (lock) {
			reports.add(new String(ex.body, StandardCharsets.UTF_8));
		}
		ex.sendText(200, "OK");
	}

	/**
	 * GET /v3/shorten?longUrl=<url>&format=txt answers the short URL as plain text (the app always
	 * asks for format=txt); a missing or non-http longUrl answers status 500 INVALID_URI. The same
	 * long URL always gets the same short one.
	 */
	static void handleShorten(Exchange ex) throws IOException {
		if (!ex.path.equals("/v3/shorten")) {
			ex.sendText(404, "GET /v3/shorten");
			return;
		}
		String longUrl = ex.param("longUrl");
		if (longUrl == null || !(longUrl.startsWith("http://") || longUrl.startsWith("https://"))) {
			ex.sendText(500, "INVALID_URI");
			return;
		}
		String shortUrl;
		synchronized (lock) {
			shortUrl = longToShort.get(longUrl);
			if (shortUrl == null) {
				shortUrl = "http://" + SHORT_HOST + "/" + Integer.toString(1000 + shortToLong.size(), 36);
				shortToLong.put(shortUrl.substring(shortUrl.lastIndexOf('/') + 1), longUrl);
				longToShort.put(longUrl, shortUrl);
			}
		}
		ex.sendText(200, shortUrl + "\n");
	}

	/** GET of a short link redirects to its long URL. */
	static void handleShort(Exchange ex) throws IOException {
		String target;
		synchronized (lock) {
			target = shortToLong.get(ex.path.replaceAll("^/+", ""));
		}
		if (target == null) {
			ex.sendText(404, "no such link");
		} else {
			ex.redirect(target);
		}
	}

	/**
	 * GET /ajax/services/search/images?q=<words>&rsz=8&start=<n>: the shipped images whose words
	 * hold every word of the query, rsz per page from start, in the AJAX search API's shape. A query
	 * without words answers responseData null with responseStatus 400, as that API does.
	 */
	static void handleSearch(Exchange ex) throws IOException {
		if (!ex.path.equals("/ajax/services/search/images")) {
			ex.sendText(404, "GET /ajax/services/search/images");
			return;
		}
		String q = ex.param("q") == null ? "" : ex.param("q").trim().toLowerCase(Locale.ROOT);
		if (q.isEmpty()) {
			ex.sendJson(Json.obj("responseData", null, "responseDetails", "invalid query", "responseStatus", 400));
			return;
		}
		int rsz = Math.max(1, Math.min(8, ex.intParam("rsz", 4)));
		int start = Math.max(0, ex.intParam("start", 0));
		List<Integer> hits = new ArrayList<Integer>();
		for (int i = 0; i < SEARCH_IMAGES.length; i++) {
			List<String> words = java.util.Arrays.asList(((String) SEARCH_IMAGES[i][0]).split(" "));
			boolean all = true;
			for (String w : q.split("\\s+")) {
				all &= words.contains(w);
			}
			if (all) {
				hits.add(i);
			}
		}
		List<Object> results = new ArrayList<Object>();
		for (int k = start; k < hits.size() && k < start + rsz; k++) {
			int i = hits.get(k);
			String url = ImageHost.url("/search/" + (i + 1) + ".jpg");
			results.add(Json.obj("GsearchResultClass", "GimageSearch", "width", "400", "height", "300",
					"imageId", "img" + (i + 1), "tbWidth", "120", "tbHeight", "90",
					"unescapedUrl", url, "url", url, "visibleUrl", ImageHost.HOST,
					"title", SEARCH_IMAGES[i][0], "titleNoFormatting", SEARCH_IMAGES[i][0],
					"originalContextUrl", url, "content", SEARCH_IMAGES[i][0], "contentNoFormatting", SEARCH_IMAGES[i][0],
					"tbUrl", "http://" + ImageHost.HOST + "/" + ImageHost.SERVICE + "/w120h90,crop/search/" + (i + 1) + ".jpg"));
		}
		List<Object> pages = new ArrayList<Object>();
		for (int p = 0; p * rsz < hits.size(); p++) {
			pages.add(Json.obj("start", String.valueOf(p * rsz), "label", p + 1));
		}
		Map<String, Object> cursor = Json.obj("resultCount", String.valueOf(hits.size()), "pages", pages,
				"estimatedResultCount", String.valueOf(hits.size()), "currentPageIndex", start / rsz);
		ex.sendJson(Json.obj("responseData", Json.obj("results", results, "cursor", cursor),
				"responseDetails", null, "responseStatus", 200));
	}
}
