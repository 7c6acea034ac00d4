/*
 * Keeps the signed-in user's id, name, email and profile image in one shared instance and persists
 * them in the "photopunch" preferences. Login runs in two stages. First, FacebookUtils shows the
 * Facebook dialog with this object as its listener. Then a successful dialog sends the Facebook
 * access token to the server through PhotoPunchProtocolUtils, whose reply arrives at httpResponse.
 * Results leave the class as broadcasts (login success, login failed, logout finish) plus an
 * optional completion callback. getInstance() restores the saved session when it first creates the
 * instance.
 */
package com.cysanix.adf.photopunch.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.cysanix.adf.photopunch.TermActivity;
import com.cysanix.adf.photopunch.protocol.LoginResponse;
import com.cysanix.adf.photopunch.utils.sns.SessionEvents;
import com.cysanix.adf.utils.AppUtils;
import com.cysanix.adf.utils.DeviceUtils;
import com.cysanix.adf.utils.LogU;
import com.cysanix.adf.utils.http.HttpCallback;
import com.cysanix.adf.utils.http.ProtocolException;
import com.cysanix.adf.utils.http.ProtocolResponse;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class LoginManager implements AsyncFacebookRunner.RequestListener, Facebook.DialogListener, HttpCallback {
	static final String logTag = LoginManager.class.getSimpleName();
	
	public String email = "";
	public String profileImg = "";
	public String username = "";
	public String userid = "";
	/**
	 * language, locale and version are set only by initialize() and are never written by
	 * saveSession().
	 */
	public String language = "";
	public String locale = "";
	public int version = 0;
	
	private static LoginManager instance = null;
	private static boolean unitTestMode = false;
	
	/**
	 * Set by the three-argument login() and kept until the next such call; the Facebook dialog
	 * callbacks invoke it.
	 */
	private LoginManager$CompleteListener completeListener;
	
	/**
	 * restoreSession() runs first because the userid check at the end of this method depends on
	 * the restored fields.
	 */
	private void initialize() {
		restoreSession();

		locale = DeviceUtils.getInstance().getSimCountryISO();
		
		// An empty or missing SIM country falls back to "us".
		if ( locale == null || locale.equals("") ) {
			locale = "us";
		}
		
		language = AppUtils.getApplicationContext().getResources().getConfiguration().locale.getLanguage();
		
		try {
			version = AppUtils.getApplicationContext().getPackageManager().getPackageInfo(AppUtils.getApplicationContext().getPackageName(), 0).versionCode;
			
			ApplicationInfo ai = AppUtils.getApplicationContext().getPackageManager().getApplicationInfo(AppUtils.getApplicationContext().getPackageName(), 0);
			File file = new File(ai.sourceDir);
			// The APK file's modification time serves as the install time. When it is newer than
			// the stored "installed_time" (default -1, so any first run qualifies), logout() wipes
			// the saved user and the new time is stored. Later starts with the same APK then keep
			// their session.
			long ltime = file.lastModified();
		
			Context context = AppUtils.getApplicationContext();
			long dtime = -1;
			
			// a newer install than the one recorded forces a logout
			if (context != null) {
				dtime = context.getSharedPreferences("photopunch", Context.MODE_PRIVATE).getLong("installed_time", -1);
				
				if ( ltime > dtime ) {
					logout();
					context.getSharedPreferences("photopunch", Context.MODE_PRIVATE).edit().putLong("installed_time", ltime).commit();
				}
			}
		
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		if ( FacebookUtils.getInstance().isLoginValid() == true ) {
			// 페이스북에 로그인은 되었으나 서버에서 userid 가 없는 경우, 비정상으로 판단하고 로그아웃한다.
			if ( userid == null || userid.equals("") ) {
				LogU.d(logTag, "facebook login ok. but user id == null.");
				FacebookUtils.getInstance().logout(new FacebookLogoutListener(this));
			}
		}
	}
	
	private static boolean isUnitTestMode() {
		return unitTestMode;
	}

	/**
	 * Clears every key in the preferences file, including "installed_time". The next initialize()
	 * therefore reads -1 and logs out again.
	 */
	public static void clearSession(Context context) {
		SharedPreferences.Editor prefs = context.getSharedPreferences("photopunch", Context.MODE_PRIVATE).edit();
		prefs.clear();
		prefs.commit();
	}

	/**
	 * In unit test mode the instance is created without initialize(), so no preferences, package
	 * data or Facebook state is read.
	 */
	public synchronized static LoginManager getInstance() {
		if ( instance == null ) {
			instance = new LoginManager();
			
			if ( isUnitTestMode() == false ) {
				instance.initialize();
			}
		}
		
		return instance;
	}
	
	/**
	 * With destroy true, the current instance is dropped, and the following getInstance() builds
	 * and initializes a fresh one from the saved preferences. In unit test mode the existing
	 * instance is kept.
	 */
	public static LoginManager getInstance(boolean destroy) {
		if ( destroy == true && isUnitTestMode() == false ) {
			instance = null;
		}
		
		return getInstance();
	}
	
	public static void setUnitTestMode(boolean mode) {
		unitTestMode = mode;
	}

	@Override
	public void httpCancel() {
		FacebookUtils.getInstance().logout(this);
		AppUtils.getApplicationContext().sendBroadcast(new Intent("com.cysanix.adf.photopunch.login.failed"));
	}

	@Override
	public void httpException(ProtocolException e) {
		FacebookUtils.getInstance().logout(this);
		AppUtils.getApplicationContext().sendBroadcast(new Intent("com.cysanix.adf.photopunch.login.failed"));
	}

	@Override
	public void httpResponse(ProtocolResponse response) {
		// Replies that are null or not a LoginResponse are dropped silently, with no broadcast and
		// no Facebook logout.
		if ( response == null || response instanceof LoginResponse == false )
			return; 
		
		LoginResponse loginResponse = (LoginResponse)response;			
		
		// Only result 1 counts as success. The profile image URL gets "?type=large" appended, so a
		// returned u is stored as u?type=large. The user id is given to the protocol before the
		// session is saved and success is broadcast.
		if ( loginResponse.result == 1 ) {
			userid = loginResponse.userid;
			username = loginResponse.username;
			email = loginResponse.email;
			profileImg = loginResponse.profileimg + "?type=large";
			
			// 프로토콜에 사용자 아이디 설정.
			PhotoPunchProtocolUtils.getInstance().setUserId(userid);
			
			saveSession();
			AppUtils.getApplicationContext().sendBroadcast(new Intent("com.cysanix.adf.photopunch.login.success"));
			
			// 푸시키 등록
			GCMUtils.getInstance().registerKey(GCMUtils.getInstance().getGCMRegKey());
			
		} else {
			// Any other result blanks and saves the user fields, then ends the Facebook session
			// before broadcasting failure.
			userid = "";
			username = "";
			email = "";
			profileImg = "";
			
			saveSession();
			FacebookUtils.getInstance().logout(this);
			AppUtils.getApplicationContext().sendBroadcast(new Intent("com.cysanix.adf.photopunch.login.failed"));			
		}
	}

	/**
	 * Both a server user id and a valid Facebook login are required; missing either returns false.
	 */
	public boolean isLoginValid() {		
		if ( userid == null || userid.equals("") )
			return false;
		
		if ( FacebookUtils.getInstance().isLoginValid() == false )
			return false;
		
		return true;
	}
	
	/**
	 * Ignores what and opens TermActivity instead of starting a Facebook login.
	 */
	public void login(Activity act, int what) {		
		act.startActivity(new Intent(act, TermActivity.class));		
	}
	
	public void login(Activity act, int what, LoginManager$CompleteListener l) {
		completeListener = l;
		FacebookUtils.getInstance().login(act, what, this);
	}
	
	/**
	 * socialNumber is passed on as given; onComplete(Bundle) supplies the Facebook access token
	 * here.
	 */
	public void login(String socialNumber) {
		PhotoPunchProtocolUtils.getInstance().login(socialNumber, this);
	}
	
	/**
	 * The push key is unregistered before the user fields are blanked and saved. This object is
	 * the listener for the Facebook logout.
	 */
	public void logout( ) {
		// unregister GCM push key.
		GCMUtils.getInstance().unregisterKey(GCMUtils.getInstance().getGCMRegKey());
		
		userid = "";
		username = "";
		email = "";
		profileImg = "";
		saveSession();
		
		FacebookUtils.getInstance().logout(this);		
	}
	
	@Override
	public void onCancel() {
		LogU.d(LoginManager.logTag, "facebook cancel");
		SessionEvents.onLoginError("Action Canceled");
		AppUtils.getApplicationContext().sendBroadcast(new Intent("com.cysanix.adf.photopunch.login.failed"));
		
		if ( completeListener != null ) {
			completeListener.onComplete();
		}
	}

	@Override
	public void onComplete(Bundle values) {
		LogU.d(LoginManager.logTag, "facebook login complete");
		SessionEvents.onLoginSuccess();
		
		login(FacebookUtils.getInstance().getAccessToken());
		
		if ( completeListener != null ) {
			completeListener.onComplete();
		}
	}
	
	@Override
	public void onComplete(String response, Object state) {
		SessionEvents.onLogoutFinish();
		AppUtils.getApplicationContext().sendBroadcast(new Intent("com.cysanix.adf.photopunch.logout.finish"));
	}

	@Override
	public void onError(DialogError e) {
		LogU.d(LoginManager.logTag, "facebook error " + e.getMessage());
		SessionEvents.onLoginError(e.getMessage());
		AppUtils.getApplicationContext().sendBroadcast(new Intent("com.cysanix.adf.photopunch.login.failed"));
		
		if ( completeListener != null ) {
			completeListener.onComplete();
		}
	}

	@Override
	public void onFacebookError(FacebookError e, Object state) {
		
	}

	@Override
	public void onFacebookError(FacebookError e) {
		LogU.d(LoginManager.logTag, "facebook login error " + e.getMessage());
		SessionEvents.onLoginError(e.getMessage());
		AppUtils.getApplicationContext().sendBroadcast(new Intent("com.cysanix.adf.photopunch.login.failed"));
		
		if ( completeListener != null ) {
			completeListener.onComplete();
		}
	}

	@Override
	public void onFileNotFoundException(FileNotFoundException e, Object state) {

	}

	@Override
	public void onIOException(IOException e, Object state) {

	}

	@Override
	public void onMalformedURLException(MalformedURLException e, Object state) {

	}

	// 호출에 성공하면 true를, 실패하면 false를 리턴한다.
	public boolean restoreSession() {
		Context context = AppUtils.getApplicationContext();
		
		if ( context == null ) {
			userid = "";
			username = "";
			email = "";
			profileImg = "";
			
			return false;
		}
		
		SharedPreferences prefs = context.getSharedPreferences("photopunch", Context.MODE_PRIVATE);
		userid = prefs.getString("userid", "");
		profileImg = prefs.getString("profileimg", "");
		username = prefs.getString("username", "");
		email = prefs.getString("email", "");
		
		return true;
	}

	// 성공하면 true, 실패하면 false를 리턴한다.
	public boolean saveSession() {
		Context context = AppUtils.getApplicationContext();
		
		if ( context != null ) {
			SharedPreferences.Editor prefs = context.getSharedPreferences("photopunch", Context.MODE_PRIVATE).edit();
			prefs.putString("userid", userid);
			prefs.putString("profileimg", profileImg);
			prefs.putString("username", username);
			prefs.putString("email", email);
			
			return prefs.commit();
		}
		
		return false;
	}
}
