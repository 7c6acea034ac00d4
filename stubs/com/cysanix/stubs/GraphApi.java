/*
 * Replacement for Facebook's Graph API (https://graph.facebook.com/ and the REST logout at
 * https://api.facebook.com/restserver.php) as the Facebook SDK 3.18 jar's Util.openUrl calls it:
 * GET <path>?<params>&format=json&access_token=..., POST as multipart form-data. Serves me/albums,
 * <album>/photos with limit/after paging, posts to me/feed (read back by feedOf), users' pictures,
 * and error 190 for a token it does not know. Users come from registerUser (a test's call).
 */
package com.cysanix.stubs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class GraphApi {

	public static final String HOST = "graph.facebook.com";
	public static final String REST_HOST = "api.facebook.com";

	static final class User {
		final String id;
		final String name;
		final String email;
		final List<Map<String, Object>> albums = new ArrayList<Map<String, Object>>();
		final List<Map<String, Object>> feed = new ArrayList<Map<String, Object>>();

		User(String id, String name, String email) {
			this.id = id;
			this.name = name;
			this.email = email;
		}
	}

	private static final Object lock = new Object();
	private static final Map<String, User> users = new LinkedHashMap<String, User>();
	private static final Map<String, User> tokens = new LinkedHashMap<String, User>();
	/** The photo lists of albums by album id. */
	private static final Map<String, List<Map<String, Object>>> albumPhotos = new LinkedHashMap<String, List<Map<String, Object>>>();
	private static long nextId = 100000000000001L;
	private static final int[] COLOURS = { 0x3b5998, 0xd9534f, 0x5cb85c, 0xf0ad4e, 0x5bc0de, 0x8e44ad, 0x2c3e50, 0xe67e22 };

	private GraphApi() {
	}

	static void reset() {
		synchronized (lock) {
			users.clear();
			tokens.clear();
			albumPhotos.clear();
		}
	}

	private static String newId() {
		return Long.toString(nextId++);
	}

	/**
	 * Makes a Facebook user with the given number of albums, each holding photosPerAlbum generated
	 * photos (640x480 JPEGs on the image host), and returns a valid access token for it.
	 */
	public static String registerUser(String name, int albumCount, int photosPerAlbum) {
		synchronized (lock) {
			User user = new User(newId(), name, name.toLowerCase().replaceAll("[^a-z0-9]+", ".") + "@example.com");
			users.put(user.id, user);
			for (int a = 0; a < albumCount; a++) {
				String albumId = newId();
				Map<String, Object> album = Json.obj("id", albumId, "from", Json.obj("id", user.id, "name", user.name),
						"name", "Album " + (a + 1), "count", photosPerAlbum, "created_time", time(System.currentTimeMillis()));
				user.albums.add(album);
				List<Map<String, Object>> photos = new ArrayList<Map<String, Object>>();
				albumPhotos.put(albumId, photos);
				for (int p = 0; p < photosPerAlbum; p++) {
					int colour = COLOURS[(a * 3 + p) % COLOURS.length];
					byte[] png = ImageHost.solid(640, 480, colour, false);
					byte[] jpeg;
					try {
						jpeg = ImageHost.jpeg(javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(png)), 90);
					} catch (IOException e) {
						throw new IllegalStateException(e);
					}
					photos.add(0, photo(user, jpeg, "jpg"));
				}
			}
			return newToken(user.id);
		}
	}

	/**
	 * A new access token for a user it knows, as the login dialog gives one at each sign-in; null
	 * for an unknown user id.
	 */
	public static String newToken(String userId) {
		synchronized (lock) {
			User user = users.get(userId);
			if (user == null) {
				return null;
			}
			String token = "EAAB" + user.id + Long.toHexString(Double.doubleToLongBits(Math.random()));
			tokens.put(token, user);
			return token;
		}
	}

	/** The user a token belongs to, as a map of id, name, email and picture URL; null if unknown. */
	public static Map<String, String> userForToken(String token) {
		synchronized (lock) {
			User user = token == null ? null : tokens.get(token);
			if (user == null) {
				return null;
			}
			Map<String, String> info = new LinkedHashMap<String, String>();
			info.put("id", user.id);
			info.put("name", user.name);
			info.put("email", user.email);
			info.put("picture", pictureUrl(user.id));
			return info;
		}
	}

	/** The posts of a user's feed, newest first, as Graph would list them. */
	public static List<Map<String, Object>> feedOf(String userId) {
		synchronized (lock) {
			User user = users.get(userId);
			return user == null ? new ArrayList<Map<String, Object>>() : new ArrayList<Map<String, Object>>(user.feed);
		}
	}

	static String pictureUrl(String userId) {
		return "https://" + HOST + "/" + userId + "/picture";
	}

	private static String time(long ms) {
		return new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", java.util.Locale.US).format(new java.util.Date(ms));
	}

	/** Stores a photo on the image host and makes its Graph object (caller holds lock). */
	private static Map<String, Object> photo(User user, byte[] data, String ext) {
		String id = newId();
		String path = "/fb/" + id + "." + ext;
		ImageHost.put(path, data);
		int[] size = ImageHost.dimensions(data);
		int w = size == null ? 0 : size[0];
		int h = size == null ? 0 : size[1];
		List<Object> images = new ArrayList<Object>();
		images.add(Json.obj("height", h, "width", w, "source", ImageHost.url(path)));
		images.add(Json.obj("height", 130, "width", 130, "source",
				"http://" + ImageHost.HOST + "/" + ImageHost.SERVICE + "/w130h130,crop" + path));
		Map<String, Object> photo = Json.obj("id", id, "from", Json.obj("id", user.id, "name", user.name),
				"picture", ImageHost.url(path), "source", ImageHost.url(path), "height", h, "width", w, "images", images,
				"created_time", time(System.currentTimeMillis()));
		return photo;
	}

	static void handleRest(Exchange ex) throws IOException {
		// The SDK's logout calls method=auth.expireSession; the session's token stops working.
		if ("auth.expireSession".equals(ex.param("method"))) {
			synchronized (lock) {
				tokens.remove(ex.param("access_token"));
			}
		}
		ex.send(200, "text/javascript; charset=UTF-8", "true".getBytes("UTF-8"));
	}

	private static Map<String, Object> error(int code, String type, String message) {
		return Json.obj("error", Json.obj("message", message, "type", type, "code", code));
	}

	static void handle(Exchange ex) throws IOException {
		String[] parts = ex.path.replaceAll("^/+|/+$", "").split("/");
		// A user's picture needs no token; the app shows it as the profile image.
		if (parts.length == 2 && parts[1].equals("picture")) {
			int colour;
			synchronized (lock) {
				if (!users.containsKey(parts[0])) {
					ex.send(404, "application/json", new org.json.JSONObject(error(803, "OAuthException", "(#803) Some of the aliases you requested do not exist: " + parts[0])).toString().getBytes("UTF-8"));
					return;
				}
				colour = COLOURS[Math.abs(parts[0].hashCode()) % COLOURS.length];
			}
			int size = "large".equals(ex.param("type")) ? 200 : 50;
			ex.send(200, "image/png", ImageHost.solid(size, size, colour, false));
			return;
		}
		String token = ex.param("access_token");
		boolean post = "POST".equals(ex.method);
		Map<String, Object> answer;
		synchronized (lock) {
			User me = token == null ? null : tokens.get(token);
			if (token == null || token.isEmpty()) {
				answer = error(2500, "OAuthException", "An active access token must be used to query information about the current user.");
			} else if (me == null) {
				answer = error(190, "OAuthException", "Invalid OAuth access token.");
			} else {
				answer = answer(ex, parts, me, post);
			}
		}
		// Graph's errors go back with status 200 here: the SDK reads an error body only when the
		// connection throws FileNotFoundException, which the JVM's HttpURLConnection does for 404
		// alone, so this is how the error object reaches the app's listeners as Android gives it.
		ex.sendJson(answer);
	}

	/** Caller holds lock. */
	private static Map<String, Object> answer(Exchange ex, String[] parts, User me, boolean post) {
		String first = parts[0].equals("me") ? me.id : parts[0];
		if (parts.length == 1) {
			return unknown(first);
		}
		String edge = parts[1];
		if (edge.equals("albums") && users.containsKey(first)) {
			return Json.obj("data", new ArrayList<Object>(users.get(first).albums));
		}
		if (edge.equals("feed") && post && first.equals(me.id)) {
			String id = me.id + "_" + newId();
			Map<String, Object> entry = Json.obj("id", id, "from", Json.obj("id", me.id, "name", me.name),
					"created_time", time(System.currentTimeMillis()));
			for (String key : new String[] { "message", "name", "link", "caption", "description", "picture" }) {
				String value = ex.param(key);
				if (value != null && !value.isEmpty()) {
					entry.put(key, value);
				}
			}
			me.feed.add(0, entry);
			return Json.obj("id", id);
		}
		if (edge.equals("photos")) {
			List<Map<String, Object>> photos = albumPhotos.get(first);
			if (photos == null) {
				return unknown(first);
			}
			int limit = Math.max(1, ex.intParam("limit", 25));
			int start = 0;
			String after = ex.param("after");
			if (after != null && !after.isEmpty()) {
				try {
					start = Integer.parseInt(new String(java.util.Base64.getUrlDecoder().decode(after), "UTF-8"));
				} catch (Exception e) {
					return error(100, "OAuthException", "(#100) Invalid after cursor");
				}
			}
			int end = Math.min(photos.size(), start + limit);
			List<Object> data = new ArrayList<Object>(photos.subList(Math.min(start, end), end));
			Map<String, Object> answer = Json.obj("data", data);
			if (!data.isEmpty()) {
				String before = cursor(start);
				String afterCursor = cursor(end);
				Map<String, Object> paging = Json.obj("cursors", Json.obj("before", before, "after", afterCursor));
				if (end < photos.size()) {
					paging.put("next", "https://" + HOST + "/" + first + "/photos?limit=" + limit + "&after=" + afterCursor);
				}
				answer.put("paging", paging);
			}
			return answer;
		}
		return unknown(first + "/" + edge);
	}

	private static String cursor(int index) {
		return java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(Integer.toString(index).getBytes());
	}

	private static Map<String, Object> unknown(String what) {
		return error(803, "OAuthException", "(#803) Some of the aliases you requested do not exist: " + what);
	}
}
