package com.cysanix.stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import com.cysanix.adf.photopunch.utils.sns.facebook.AlbumList;
import com.cysanix.adf.photopunch.utils.sns.facebook.FacebookResponseError;
import com.cysanix.adf.photopunch.utils.sns.facebook.PhotoList;
import com.cysanix.adf.photopunch.utils.sns.facebook.PostSuccess;
import com.cysanix.adf.utils.jsonparser.JSONParser;
import com.facebook.android.Util;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Graph API replacement as the Facebook SDK jar calls it, read with the app's own Graph classes. */
@RunWith(RobolectricTestRunner.class)
public class StubGraphApiTest {

	@Before
	public void startServers() {
		StubServers.start();
	}

	/** A Graph call as the SDK's Facebook.request makes it (format=json, access_token) through its Util.openUrl. */
	@SuppressWarnings("deprecation")
	private static String graph(String token, String path, Bundle params, String method) throws Exception {
		Bundle all = params == null ? new Bundle() : new Bundle(params);
		all.putString("format", "json");
		all.putString("access_token", token);
		return Util.openUrl("https://graph.facebook.com/" + path, method, all);
	}

	private static <T> T read(T target, String json) throws Exception {
		JSONParser.parseElement(target, new JSONObject(json));
		return target;
	}

	@Test
	public void albumPhotosPageByAfterAndFeedPostsReadBack() throws Exception {
		String token = GraphApi.registerUser("Carol Example", 1, 25);
		AlbumList albums = read(new AlbumList(), graph(token, "me/albums", null, "GET"));
		Bundle params = new Bundle();
		params.putString("limit", "20");
		PhotoList first = read(new PhotoList(), graph(token, albums.data.get(0).id + "/photos", params, "GET"));
		assertEquals(20, first.data.size());
		params.putString("after", first.paging.next.substring(first.paging.next.indexOf("after=") + 6));
		PhotoList rest = read(new PhotoList(), graph(token, albums.data.get(0).id + "/photos", params, "GET"));
		assertEquals(5, rest.data.size());
		assertNull(rest.paging.next);

		Bundle post = new Bundle();
		post.putString("message", "look");
		post.putString("link", "http://www.app-service.example/board/1");
		PostSuccess posted = read(new PostSuccess(), graph(token, "me/feed", post, "POST"));
		JSONObject readBack = new JSONObject(graph(token, posted.id, null, "GET"));
		assertEquals("look", readBack.getString("message"));
		assertEquals("http://www.app-service.example/board/1", readBack.getString("link"));
	}

	@Test
	public void unknownTokenAnswersError190() throws Exception {
		FacebookResponseError error = read(new FacebookResponseError(), graph("not-a-token", "me/albums", null, "GET"));
		assertEquals(190, error.error.code);
	}
}
