/*
 * Replacement for the app's own server, https://www.app-service.example/ + path:
 * every request a POST, form-encoded (board/upload multipart), answered with the JSON fields and
 * types the app's response classes read, from in-memory state that the requests change. Pushes for
 * comments and likes go out through the GCM stand-in (GcmService).
 */
package com.cysanix.stubs;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AppServer {

	public static final String HOST = "www.app-service.example";
	/** The board page the app links to (PhotoPunchConstantsForServer.FACEBOOK_LINK_URL). */
	static final String BOARD_URL = "http://www.app-service.example/board/";
	static final int PAGE = 20;
	static final String[] STICKER_CATEGORIES = { "HILARIOUS", "FACEACCESSORY", "NEWEFFECTS", "NEWWORDS", "SEASON" };
	static final String[][] BACKGROUND_CATEGORIES = { { "1", "Colours" }, { "2", "Pastel" }, { "3", "Dark" } };
	static final int BACKGROUNDS_PER_CATEGORY = 24;
	static final int STICKERS_PER_CATEGORY = 6;
	/** The app's bundled stickers, <category>/<n>.png. */
	static final File BUNDLED_STICKERS = new File("src/main/assets/stickers");

	static final class User {
		final String id;
		String name;
		String email;
		String profileImg;
		String notiKey = "";
		boolean notiComments = true;
		boolean notiFuns = true;

		User(String id) {
			this.id = id;
		}
	}

	static final class Board {
		final int id;
		final User owner;
		final String text;
		final String image;
		final int width;
		final int height;
		final long createdAt;
		int publicType;
		/** Who likes it, with when, in the order the likes came. */
		final Map<String, Long> likes = new LinkedHashMap<String, Long>();
		final List<Comment> comments = new ArrayList<Comment>();

		Board(int id, User owner, String text, String image, int width, int height, int publicType) {
			this.id = id;
			this.owner = owner;
			this.text = text;
			this.image = image;
			this.width = width;
			this.height = height;
			this.publicType = publicType;
			this.createdAt = System.currentTimeMillis();
		}
	}

	static final class Comment {
		final int id;
		final Board board;
		final User user;
		final String message;
		final long createdAt = System.currentTimeMillis();

		Comment(int id, Board board, User user, String message) {
			this.id = id;
			this.board = board;
			this.user = user;
			this.message = message;
		}
	}

	static final class Notification {
		final int id;
		final User target;
		final String type;
		final User actor;
		final Board board;
		final long createdAt = System.currentTimeMillis();
		boolean read;

		Notification(int id, User target, String type, User actor, Board board) {
			this.id = id;
			this.target = target;
			this.type = type;
			this.actor = actor;
			this.board = board;
		}
	}

	private static final Object lock = new Object();
	private static final Map<String, User> users = new LinkedHashMap<String, User>();
	private static final Map<Integer, Board> boards = new LinkedHashMap<Integer, Board>();
	private static final Map<Integer, Comment> comments = new LinkedHashMap<Integer, Comment>();
	private static final List<Notification> notifications = new ArrayList<Notification>();
	private static int nextBoard = 1;
	private static int nextComment = 1;
	private static int nextNotification = 1;
	private static final Map<String, Object[]> faults = new LinkedHashMap<String, Object[]>();
	private static String appVersion;
	private static boolean forcedUpdate;

	private AppServer() {
	}

	/**
	 * What appinfo answers: the newest version code (null: the caller's own version) and whether
	 * the app must update.
	 */
	public static void setAppInfo(String newestVersion, boolean forced) {
		synchronized (lock) {
			appVersion = newestVersion;
			forcedUpdate = forced;
		}
	}

	/**
	 * Makes the next request to path (e.g. "board") answer the given HTTP status and body instead,
	 * for the error paths the app takes on an HTTP error or a body that is not JSON.
	 */
	public static void failNext(String path, int status, String body) {
		synchronized (lock) {
			faults.put(path, new Object[] { status, body });
		}
	}

	static void reset() {
		synchronized (lock) {
			faults.clear();
			users.clear();
			boards.clear();
			comments.clear();
			notifications.clear();
			nextBoard = 1;
			nextComment = 1;
			nextNotification = 1;
			appVersion = null;
			forcedUpdate = false;
		}
		shipFiles();
	}

	/** Puts the backgrounds and stickers it serves on the image host: plain generated PNGs. */
	static void shipFiles() {
		int[] colours = { 0xe74c3c, 0xe67e22, 0xf1c40f, 0x2ecc71, 0x1abc9c, 0x3498db, 0x9b59b6, 0x34495e };
		for (int c = 0; c < BACKGROUND_CATEGORIES.length; c++) {
			for (int i = 0; i < BACKGROUNDS_PER_CATEGORY; i++) {
				int rgb = colours[i % colours.length];
				if (c == 1) {
					rgb = blend(rgb, 0xffffff);
				} else if (c == 2) {
					rgb = blend(rgb, 0x000000);
				}
				ImageHost.put(backgroundPath(c, i), ImageHost.solid(640, 480, rgb, false));
			}
		}
		for (int c = 0; c < STICKER_CATEGORIES.length; c++) {
			for (int i = 0; i < STICKERS_PER_CATEGORY; i++) {
				ImageHost.put(stickerPath(c, i), ImageHost.solid(200, 200, colours[(c + i) % colours.length], true));
			}
		}
	}

	private static int blend(int rgb, int with) {
		int r = (((rgb >> 16) & 0xff) + ((with >> 16) & 0xff)) / 2;
		int g = (((rgb >> 8) & 0xff) + ((with >> 8) & 0xff)) / 2;
		int b = ((rgb & 0xff) + (with & 0xff)) / 2;
		return (r << 16) | (g << 8) | b;
	}

	static String backgroundPath(int category, int index) {
		return "/backgrounds/" + BACKGROUND_CATEGORIES[category][0] + "/" + (index + 1) + ".png";
	}

	static String stickerPath(int category, int index) {
		return "/stickers/" + STICKER_CATEGORIES[category].toLowerCase() + "/" + (index + 1) + ".png";
	}

	static void handle(Exchange ex) throws IOException {
		if (!"POST".equals(ex.method)) {
			ex.sendText(405, "POST only");
			return;
		}
		String path = ex.path.replaceAll("^/+|/+$", "");
		Map<String, Object> answer;
		List<Object[]> pushes = new ArrayList<Object[]>();
		Object[] fault;
		synchronized (lock) {
			fault = faults.remove(path);
			answer = fault == null ? answer(path, ex, pushes) : null;
		}
		if (fault != null) {
			ex.send((Integer) fault[0], "text/html; charset=UTF-8", ((String) fault[1]).getBytes("UTF-8"));
			return;
		}
		if (answer == null) {
			ex.sendText(404, "no such path: " + path);
			return;
		}
		for (Object[] push : pushes) {
			GcmService.send((String) push[0], (Map<String, String>) push[1]);
		}
		ex.sendJson(answer);
	}

	/** GET /board/<id>: the board's web page that shared links name (public boards only). */
	static void handlePage(Exchange ex) throws IOException {
		String html = null;
		synchronized (lock) {
			Board b = visibleBoard(ex.path.substring("/board/".length()), null);
			if (b != null) {
				html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + TextUtils.htmlEncode(b.owner.name) + "</title>"
						+ "<meta property=\"og:image\" content=\"" + ImageHost.url(b.image) + "\"></head><body><h1>"
						+ TextUtils.htmlEncode(b.owner.name) + "</h1><img src=\"" + ImageHost.url(b.image) + "\" width=\"" + b.width
						+ "\" height=\"" + b.height + "\"><p>" + TextUtils.htmlEncode(b.text) + "</p></body></html>";
			}
		}
		if (html == null) {
			ex.sendText(404, "no such board");
		} else {
			ex.send(200, "text/html; charset=UTF-8", html.getBytes("UTF-8"));
		}
	}

	private static Map<String, Object> ok() {
		return Json.obj("result", 1, "errorcode", "", "actioncode", "", "errormsg", "");
	}

	private static Map<String, Object> fail(String code, String message) {
		return Json.obj("result", 0, "errorcode", code, "actioncode", "", "errormsg", message);
	}

	private static int diffTime(long createdAt) {
		return (int) Math.max(0, (System.currentTimeMillis() - createdAt) / 1000);
	}

	/** Caller holds lock. Answers null for a path it does not know. */
	private static Map<String, Object> answer(String path, Exchange ex, List<Object[]> pushes) {
		User me = users.get(ex.param("userid") == null ? "" : ex.param("userid"));
		switch (path) {
		case "appinfo": {
			Map<String, Object> a = ok();
			a.put("appversion", appVersion != null ? appVersion : String.valueOf(ex.param("version")));
			a.put("forcedUpdate", Boolean.toString(forcedUpdate));
			return a;
		}
		case "login": {
			Map<String, String> fb = GraphApi.userForToken(ex.param("accesstoken"));
			if (fb == null) {
				return fail("invalidtoken", "the access token is not valid");
			}
			User user = users.get(fb.get("id"));
			if (user == null) {
				user = new User(fb.get("id"));
				users.put(user.id, user);
			}
			user.name = fb.get("name");
			user.email = fb.get("email");
			user.profileImg = fb.get("picture");
			Map<String, Object> a = ok();
			a.put("userid", user.id);
			a.put("username", user.name);
			a.put("email", user.email);
			a.put("profileimg", user.profileImg);
			return a;
		}
		case "updatekey": {
			String key = ex.param("notikey") == null ? "" : ex.param("notikey");
			if ("1".equals(ex.param("op"))) {
				if (me == null) {
					return fail("notlogin", "login needed");
				}
				for (User u : users.values()) {
					if (!key.isEmpty() && key.equals(u.notiKey)) {
						u.notiKey = "";
					}
				}
				me.notiKey = key;
			} else {
				for (User u : users.values()) {
					if (u == me || (!key.isEmpty() && key.equals(u.notiKey))) {
						u.notiKey = "";
					}
				}
			}
			return ok();
		}
		case "boards/popular":
		case "boards/latest": {
			List<Board> list = new ArrayList<Board>();
			for (Board b : boards.values()) {
				if (b.publicType == 0) {
					list.add(b);
				}
			}
			sortLatest(list);
			if (path.equals("boards/popular")) {
				// Stable sort: equal like counts stay newest first.
				Collections.sort(list, new Comparator<Board>() {
					@Override
					public int compare(Board a, Board b) {
						return b.likes.size() - a.likes.size();
					}
				});
			}
			return boardPage(list, ex.intParam("offset", 0));
		}
		case "board": {
			Board b = visibleBoard(ex.param("boardid"), me);
			if (b == null) {
				return fail("noboard", "no such board");
			}
			Map<String, Object> a = ok();
			a.put("boardid", String.valueOf(b.id));
			a.put("username", b.owner.name);
			a.put("userid", b.owner.id);
			a.put("imageUrl", b.image);
			a.put("profileImg", b.owner.profileImg);
			a.put("text", b.text);
			a.put("width", b.width);
			a.put("height", b.height);
			a.put("diffTime", diffTime(b.createdAt));
			a.put("publicType", b.publicType);
			a.put("isOwner", b.owner == me ? 1 : 0);
			a.put("userlike", me != null && b.likes.containsKey(me.id) ? 1 : 0);
			a.put("likeCount", b.likes.size());
			a.put("commentCount", b.comments.size());
			a.put("hasMoreComments", b.comments.size() > PAGE ? 1 : 0);
			a.put("comments", commentPage(b, 0));
			return a;
		}
		case "comments": {
			Board b = visibleBoard(ex.param("boardid"), me);
			if (b == null) {
				return fail("noboard", "no such board");
			}
			int offset = Math.max(0, ex.intParam("offset", 0));
			Map<String, Object> a = ok();
			a.put("comments", commentPage(b, offset));
			a.put("hasMore", offset + PAGE < b.comments.size() ? 1 : 0);
			return a;
		}
		case "comment": {
			Board b = visibleBoard(ex.param("boardid"), me);
			String message = ex.param("message");
			if (me == null) {
				return fail("notlogin", "login needed");
			}
			if (b == null) {
				return fail("noboard", "no such board");
			}
			if (message == null || message.trim().isEmpty()) {
				return fail("nomessage", "empty comment");
			}
			Comment c = new Comment(nextComment++, b, me, message);
			comments.put(c.id, c);
			b.comments.add(c);
			if (b.owner != me) {
				notify(b.owner, "comment", me, b, b.owner.notiComments,
						me.name + " commented on your photo: " + message, pushes);
			}
			Map<String, Object> a = ok();
			a.put("comments", comment(c));
			a.put("commentCount", b.comments.size());
			return a;
		}
		case "comment/delete": {
			Comment c = comments.get(parseInt(ex.param("commentid")));
			if (me == null) {
				return fail("notlogin", "login needed");
			}
			if (c == null || !boards.containsKey(c.board.id)) {
				return fail("nocomment", "no such comment");
			}
			if (c.user != me) {
				return fail("notowner", "only the writer deletes a comment");
			}
			comments.remove(c.id);
			c.board.comments.remove(c);
			Map<String, Object> a = ok();
			a.put("id", String.valueOf(c.id));
			a.put("commentCount", c.board.comments.size());
			return a;
		}
		case "like": {
			Board b = visibleBoard(ex.param("boardid"), me);
			if (me == null) {
				return fail("notlogin", "login needed");
			}
			if (b == null) {
				return fail("noboard", "no such board");
			}
			if ("1".equals(ex.param("like"))) {
				if (!b.likes.containsKey(me.id)) {
					b.likes.put(me.id, System.currentTimeMillis());
					if (b.owner != me) {
						notify(b.owner, "fun", me, b, b.owner.notiFuns, me.name + " likes your photo", pushes);
					}
				}
			} else {
				b.likes.remove(me.id);
			}
			Map<String, Object> a = ok();
			a.put("userlike", b.likes.containsKey(me.id) ? 1 : 0);
			a.put("likeCount", b.likes.size());
			return a;
		}
		case "board/updatePublic": {
			Board b = ownBoard(ex.param("boardid"), me);
			String type = ex.param("publicType");
			if (b == null) {
				return fail("notowner", "not the owner's board");
			}
			if (!"PUBLIC".equals(type) && !"PRIVATE".equals(type)) {
				return fail("badtype", "publicType is PUBLIC or PRIVATE");
			}
			b.publicType = type.equals("PUBLIC") ? 0 : 1;
			Map<String, Object> a = ok();
			a.put("publicType", b.publicType);
			return a;
		}
		case "board/delete": {
			Board b = ownBoard(ex.param("boardid"), me);
			if (b == null) {
				return fail("notowner", "not the owner's board");
			}
			boards.remove(b.id);
			for (Comment c : b.comments) {
				comments.remove(c.id);
			}
			for (int i = notifications.size() - 1; i >= 0; i--) {
				if (notifications.get(i).board == b) {
					notifications.remove(i);
				}
			}
			return ok();
		}
		case "board/upload": {
			if (me == null) {
				return fail("notlogin", "login needed");
			}
			Object[] file = ex.files.get("uploadedfile");
			int[] size = file == null ? null : ImageHost.dimensions((byte[]) file[1]);
			if (size == null) {
				return fail("noimage", "uploadedfile is not an image");
			}
			String format = "png".equals(ex.param("imageFormat")) ? "png" : "jpg";
			int id = nextBoard++;
			String image = "/boards/" + id + "." + format;
			ImageHost.put(image, (byte[]) file[1]);
			String text = ex.param("text") == null ? "" : ex.param("text");
			Board b = new Board(id, me, text, image, size[0], size[1], "PRIVATE".equals(ex.param("publicType")) ? 1 : 0);
			boards.put(id, b);
			Map<String, Object> a = ok();
			a.put("image", image);
			a.put("url", BOARD_URL + id);
			return a;
		}
		case "user/photos":
		case "user/funs": {
			User target = users.get(ex.param("targetid") == null ? "" : ex.param("targetid"));
			List<Board> photos = new ArrayList<Board>();
			final List<Board> funs = new ArrayList<Board>();
			if (target != null) {
				for (Board b : boards.values()) {
					if (b.publicType != 0 && b.owner != me) {
						continue;
					}
					if (b.owner == target) {
						photos.add(b);
					}
					if (b.likes.containsKey(target.id)) {
						funs.add(b);
					}
				}
			}
			sortLatest(photos);
			final String targetId = target == null ? "" : target.id;
			Collections.sort(funs, new Comparator<Board>() {
				@Override
				public int compare(Board a, Board b) {
					return Long.compare(b.likes.get(targetId), a.likes.get(targetId));
				}
			});
			Map<String, Object> a = boardPage(path.equals("user/photos") ? photos : funs, ex.intParam("offset", 0));
			a.put("photosCount", photos.size());
			a.put("funsCount", funs.size());
			return a;
		}
		case "user/notifications":
		case "user/notifications/new":
		case "user/notifications/newCount": {
			List<Notification> list = new ArrayList<Notification>();
			int unread = 0;
			String targetId = ex.param("targetid");
			// Only the user's own notifications are listed.
			if (me != null && me.id.equals(targetId)) {
				for (int i = notifications.size() - 1; i >= 0; i--) {
					Notification n = notifications.get(i);
					if (n.target == me) {
						if (!n.read) {
							unread++;
						}
						if (!path.endsWith("/new") || !n.read) {
							list.add(n);
						}
					}
				}
			}
			Map<String, Object> a = ok();
			a.put("notificationsCount", unread);
			if (!path.endsWith("newCount")) {
				int offset = Math.max(0, ex.intParam("offset", 0));
				List<Object> items = new ArrayList<Object>();
				for (int i = offset; i < list.size() && i < offset + PAGE; i++) {
					items.add(notification(list.get(i)));
				}
				a.put("notifications", items);
				a.put("hasMore", offset + PAGE < list.size() ? 1 : 0);
			}
			return a;
		}
		case "user/notifications/done": {
			// offset carries the id of the newest notification shown: it and all before it are read.
			int upTo = ex.intParam("offset", 0);
			if (me == null || !me.id.equals(ex.param("targetid"))) {
				return fail("notlogin", "login needed");
			}
			for (Notification n : notifications) {
				if (n.target == me && n.id <= upTo) {
					n.read = true;
				}
			}
			return ok();
		}
		case "update/noti/comments":
		case "update/noti/funs":
		case "update/noti/ranking": {
			if (me == null) {
				return fail("notlogin", "login needed");
			}
			boolean on = "1".equals(ex.param("op"));
			if (path.endsWith("comments")) {
				me.notiComments = on;
			} else if (path.endsWith("funs")) {
				me.notiFuns = on;
			}
			return ok();
		}
		case "background/categories": {
			List<Object> list = new ArrayList<Object>();
			for (String[] c : BACKGROUND_CATEGORIES) {
				list.add(Json.obj("id", c[0], "name", c[1]));
			}
			Map<String, Object> a = ok();
			a.put("categories", list);
			return a;
		}
		case "backgrounds": {
			// "0" (sent until the categories are known) is the first category.
			int category = 0;
			for (int c = 0; c < BACKGROUND_CATEGORIES.length; c++) {
				if (BACKGROUND_CATEGORIES[c][0].equals(ex.param("categoryid"))) {
					category = c;
				}
			}
			int offset = Math.max(0, ex.intParam("offset", 0));
			List<Object> list = new ArrayList<Object>();
			for (int i = offset; i < BACKGROUNDS_PER_CATEGORY && i < offset + PAGE; i++) {
				list.add(Json.obj("image", backgroundPath(category, i), "featured", i < 2 ? 1 : 0));
			}
			Map<String, Object> a = ok();
			a.put("backgrounds", list);
			a.put("hasMore", offset + PAGE < BACKGROUNDS_PER_CATEGORY ? 1 : 0);
			return a;
		}
		case "stickers": {
			int category = -1;
			for (int c = 0; c < STICKER_CATEGORIES.length; c++) {
				if (STICKER_CATEGORIES[c].equals(ex.param("category"))) {
					category = c;
				}
			}
			int offset = Math.max(0, ex.intParam("offset", 0));
			List<Object> all = new ArrayList<Object>();
			if (category >= 0) {
				// First the category's stickers that the app bundles, named as the app loads them.
				String name = STICKER_CATEGORIES[category].toLowerCase();
				for (int n = 1; new File(BUNDLED_STICKERS, name + "/" + n + ".png").isFile(); n++) {
					all.add(Json.obj("image", "file:///android_asset/stickers/" + name + "/" + n + ".png", "n", 0));
				}
				for (int i = 0; i < STICKERS_PER_CATEGORY; i++) {
					// The last two of each category are new.
					all.add(Json.obj("image", stickerPath(category, i), "n", i >= STICKERS_PER_CATEGORY - 2 ? 1 : 0));
				}
			}
			List<Object> list = new ArrayList<Object>(all.subList(Math.min(offset, all.size()), Math.min(offset + PAGE, all.size())));
			Map<String, Object> a = ok();
			a.put("stickers", list);
			return a;
		}
		default:
			return null;
		}
	}

	private static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	/** A board the caller may see: public, or the caller's own. */
	private static Board visibleBoard(String boardId, User me) {
		Board b = boards.get(parseInt(boardId));
		if (b == null || (b.publicType != 0 && b.owner != me)) {
			return null;
		}
		return b;
	}

	private static Board ownBoard(String boardId, User me) {
		Board b = boards.get(parseInt(boardId));
		return b != null && me != null && b.owner == me ? b : null;
	}

	private static void sortLatest(List<Board> list) {
		Collections.sort(list, new Comparator<Board>() {
			@Override
			public int compare(Board a, Board b) {
				return b.id - a.id;
			}
		});
	}

	private static Map<String, Object> boardPage(List<Board> list, int offset) {
		offset = Math.max(0, offset);
		List<Object> items = new ArrayList<Object>();
		for (int i = offset; i < list.size() && i < offset + PAGE; i++) {
			Board b = list.get(i);
			items.add(Json.obj("id", String.valueOf(b.id), "username", b.owner.name, "userid", b.owner.id,
					"contentImageUrl", b.image, "width", b.width, "height", b.height, "diffTime", diffTime(b.createdAt),
					"likeCount", b.likes.size(), "commentCount", b.comments.size(), "publicType", b.publicType));
		}
		Map<String, Object> a = ok();
		a.put("boards", items);
		a.put("hasMore", offset + PAGE < list.size() ? 1 : 0);
		return a;
	}

	/** Comments oldest first, so a page at offset n continues the n already shown. */
	private static List<Object> commentPage(Board b, int offset) {
		List<Object> items = new ArrayList<Object>();
		for (int i = offset; i < b.comments.size() && i < offset + PAGE; i++) {
			items.add(comment(b.comments.get(i)));
		}
		return items;
	}

	private static Map<String, Object> comment(Comment c) {
		return Json.obj("id", String.valueOf(c.id), "userid", c.user.id, "username", c.user.name,
				"profileImg", c.user.profileImg, "message", c.message, "diffTime", diffTime(c.createdAt));
	}

	private static Map<String, Object> notification(Notification n) {
		return Json.obj("id", n.id, "isRead", n.read, "notiType", n.type, "username", n.actor.name,
				"profileImg", n.actor.profileImg, "contentImageUrl", n.board.image, "user", n.actor.id,
				"board", n.board.id, "width", n.board.width, "height", n.board.height, "diffTime", diffTime(n.createdAt));
	}

	/**
	 * Records a notification for the board's owner and, when the owner's setting allows and a
	 * registration id is known, queues a push with the fields GCMIntentService reads (the board's
	 * owner as username/userid: the detail screen the push opens shows that board).
	 */
	private static void notify(User target, String type, User actor, Board b, boolean allowed, String message,
			List<Object[]> pushes) {
		notifications.add(new Notification(nextNotification++, target, type, actor, b));
		if (allowed && target.notiKey != null && !target.notiKey.isEmpty()) {
			Map<String, String> data = new LinkedHashMap<String, String>();
			data.put("message", message);
			data.put("type", type);
			data.put("boardid", String.valueOf(b.id));
			data.put("imageurl", b.image);
			data.put("username", b.owner.name);
			data.put("userid", b.owner.id);
			data.put("width", String.valueOf(b.width));
			data.put("height", String.valueOf(b.height));
			pushes.add(new Object[] { target.notiKey, data });
		}
	}
}
