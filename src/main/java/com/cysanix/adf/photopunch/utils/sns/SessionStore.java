/*
 * Saves, restores and clears a Facebook access token and its expiry time in a private
 * SharedPreferences file, so a session can outlive the process. restoreFacebook loads both values
 * into the given Facebook object. When the resulting session is not valid, it wipes the stored
 * file so the stale token is not loaded again.
 */
package com.cysanix.adf.photopunch.utils.sns;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.facebook.android.Facebook;

/**
 * Utility class for persisting the Facebook Session.
 *
 */
public class SessionStore {

	private static final String SESSION_PREFS_NAME = "facebook-session";
	private static final String ACCESS_TOKEN_KEY = "facebook_access_token";
	private static final String EXPIRES_IN_KEY = "facebook_expires_in";


	public static boolean saveFacebook(Facebook facebook, Context context) {
		Editor editor = 
			context.getSharedPreferences(SESSION_PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(ACCESS_TOKEN_KEY, facebook.getAccessToken());
		editor.putLong(EXPIRES_IN_KEY, facebook.getAccessExpires());
		// commit writes synchronously, and its boolean result is returned so callers learn whether
		// the write succeeded.
		return editor.commit();
	}

	public static boolean restoreFacebook(Facebook facebook, Context context) {
		boolean success = false;
		SharedPreferences savedSession =
			context.getSharedPreferences(SESSION_PREFS_NAME, Context.MODE_PRIVATE);
		// Missing entries load as a null token and an expiry of 0; isSessionValid then judges the
		// pair.
		facebook.setAccessToken(savedSession.getString(ACCESS_TOKEN_KEY, null));
		facebook.setAccessExpires(savedSession.getLong(EXPIRES_IN_KEY, 0));
		if (!facebook.isSessionValid()) {
			clearFacebook(context);
		} else {
			success = true;
		}
		return success;
	}

	public static void clearFacebook(Context context) {
		Editor editor = 
			context.getSharedPreferences(SESSION_PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
	}

}
