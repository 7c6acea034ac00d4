package com.cysanix.stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;

import com.cysanix.adf.photopunch.protocol.CommentResponse;
import com.cysanix.adf.photopunch.protocol.GCMRegisterRequest;
import com.cysanix.adf.photopunch.protocol.GetMainBoardListResponse;
import com.cysanix.adf.photopunch.protocol.GetNotificationsResponse;
import com.cysanix.adf.photopunch.protocol.GetUserBoardListResponse;
import com.cysanix.adf.photopunch.protocol.LikeResponse;
import com.cysanix.adf.photopunch.protocol.LoginRequest;
import com.cysanix.adf.photopunch.protocol.LoginResponse;
import com.cysanix.adf.photopunch.protocol.UploadBoardResponse;
import com.cysanix.adf.photopunch.protocol.item.DefaultRequestItem;
import com.cysanix.adf.photopunch.utils.GCMUtils;
import com.cysanix.adf.photopunch.utils.LoginManager;
import com.cysanix.adf.photopunch.utils.PhotoPunchConstantsForServer;
import com.cysanix.adf.photopunch.utils.PhotoPunchProtocolUtils;
import com.cysanix.adf.utils.HttpUtils;
import com.cysanix.adf.utils.http.ProtocolException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.google.android.gcm.GCMRegistrar;

/** The app server's replacement driven through the app's own request classes, as two users. */
@RunWith(RobolectricTestRunner.class)
public class StubAppServerTest {

	private final PhotoPunchProtocolUtils api = PhotoPunchProtocolUtils.getInstance();

	@Before
	public void startServers() {
		StubServers.start();
	}

	private static String login(String name) throws ProtocolException {
		String token = GraphApi.registerUser(name, 0, 0);
		LoginResponse res = (LoginResponse) HttpUtils.getInstance().requestSync(new LoginRequest(
				new DefaultRequestItem(1, "us", "en", ""), token, null,
				PhotoPunchConstantsForServer.SERVERADDRESS + "login", false, null));
		assertEquals(1, res.result);
		assertEquals(name, res.username);
		return res.userid;
	}

	private static void as(String userid) {
		LoginManager.getInstance().userid = userid;
	}

	private String upload(String text, String publicType) throws IOException, ProtocolException {
		File file = File.createTempFile("board", ".png");
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(ImageHost.solid(300, 200, 0x336699, false));
		}
		UploadBoardResponse res = (UploadBoardResponse) api.uploadContent(publicType, "", file.getPath(), text, null, null);
		assertEquals(1, res.result);
		GetUserBoardListResponse mine = (GetUserBoardListResponse) api.getPhotos(0, LoginManager.getInstance().userid);
		return mine.boards.get(0).id;
	}

	@Test
	public void likesOrderPopularAndFillFuns_privateBoardsHide_latestPages() throws Exception {
		String alice = login("Alice Example");
		String bob = login("Bob Example");
		as(alice);
		String first = upload("first", "PUBLIC");
		String second = upload("second", "PUBLIC");
		GetMainBoardListResponse latest = (GetMainBoardListResponse) api.getLatestList(0);
		assertEquals(second, latest.boards.get(0).id);
		assertEquals(300, latest.boards.get(0).width);

		as(bob);
		LikeResponse like = (LikeResponse) api.like(first, null, 1, null);
		assertEquals(1, like.userlike);
		assertEquals(1, like.likeCount);
		assertEquals(first, ((GetMainBoardListResponse) api.getPopularList(0)).boards.get(0).id);
		GetUserBoardListResponse funs = (GetUserBoardListResponse) api.getFuns(0, bob);
		assertEquals(first, funs.boards.get(0).id);
		assertEquals(1, funs.funsCount);
		assertEquals(0, ((LikeResponse) api.like(first, null, 0, null)).likeCount);
		assertEquals(second, ((GetMainBoardListResponse) api.getPopularList(0)).boards.get(0).id);

		as(alice);
		assertEquals(1, api.publicTypeChange(second, "PRIVATE", null).result);
		as(bob);
		assertEquals(first, ((GetMainBoardListResponse) api.getLatestList(0)).boards.get(0).id);
		assertEquals(0, api.getDetailView(second, null).result);

		as(alice);
		for (int i = 0; i < 20; i++) {
			upload("more " + i, "PUBLIC");
		}
		GetMainBoardListResponse page1 = (GetMainBoardListResponse) api.getLatestList(0);
		assertEquals(20, page1.boards.size());
		assertEquals(1, page1.hasMore);
		GetMainBoardListResponse page2 = (GetMainBoardListResponse) api.getLatestList(20);
		assertEquals(first, page2.boards.get(page2.boards.size() - 1).id);
		assertEquals(0, page2.hasMore);
	}

	@Test
	public void commentNotifiesOwnerAndPushesToHisRegistrationId() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String alice = login("Alice Example");
		String bob = login("Bob Example");
		as(alice);
		String board = upload("mine", "PUBLIC");
		GCMRegistrar.register(app, "YOUR_GCM_SENDER_ID");
		shadowOf(Looper.getMainLooper()).idle();
		String regId = GCMRegistrar.getRegistrationId(app);
		assertEquals(regId, GCMUtils.getInstance().getGCMRegKey());
		assertEquals(1, HttpUtils.getInstance().requestSync(new GCMRegisterRequest(new DefaultRequestItem(1, "us", "en", ""),
				regId, 1, null, PhotoPunchConstantsForServer.SERVERADDRESS + "updatekey", false, null)).result);
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);

		as(bob);
		CommentResponse res = (CommentResponse) api.comment(board, alice, "nice", null);
		assertEquals(1, res.commentCount);
		assertEquals("nice", res.comments.message);
		shadowOf(Looper.getMainLooper()).idle();
		// GCMIntentService.onMessage vibrates for a push in vibrate mode.
		assertEquals(1000, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		as(alice);
		GetNotificationsResponse fresh = (GetNotificationsResponse) api.getNewNotifications(0, alice);
		assertEquals(1, fresh.notificationsCount);
		assertEquals("comment", fresh.notifications.get(0).notiType);
		assertEquals(bob, fresh.notifications.get(0).user);
		api.updateNotiDone(fresh.notifications.get(0).id, alice);
		assertTrue(((GetNotificationsResponse) api.getNewNotifications(0, alice)).notifications.isEmpty());
	}

	@Test
	public void httpErrorAndNonJsonBodyTakeTheProtocolExceptionBranch() throws Exception {
		AppServer.failNext("boards/latest", 503, "busy");
		try {
			api.getLatestList(0);
			fail();
		} catch (ProtocolException e) {
			assertEquals("HTTP Error, code = 503", e.getMessage());
		}
		AppServer.failNext("boards/latest", 200, "<html>maintenance</html>");
		try {
			api.getLatestList(0);
			fail();
		} catch (ProtocolException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("JSONException"));
		}
	}
}
