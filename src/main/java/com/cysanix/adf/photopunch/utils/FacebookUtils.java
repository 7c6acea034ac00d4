/*
 * Singleton wrapper around the Facebook Android SDK session object and its AsyncFacebookRunner.
 * getInstance creates the instance and runs initialize, which registers the session listener and
 * restores any stored session. Every other instance method depends on that step, so instances
 * should only come from getInstance. The static handleFacebookError overloads build on each other:
 * parse the error, then optionally finish the activity, then optionally toast. Posting methods
 * check the session first and return false without sending anything when it is invalid.
 */
package com.cysanix.adf.photopunch.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.AsyncFacebookRunner.RequestListener;
import com.facebook.android.Facebook;
import com.facebook.android.Facebook.DialogListener;
import com.cysanix.adf.photopunch.utils.sns.SessionEvents;
import com.cysanix.adf.photopunch.utils.sns.SessionStore;
import com.cysanix.adf.photopunch.utils.sns.facebook.FacebookResponseError;
import com.cysanix.adf.utils.AnalyticsUtils;
import com.cysanix.adf.utils.AppUtils;
import com.cysanix.adf.utils.jsonparser.JSONParser;

import org.json.JSONObject;

public class FacebookUtils {
  final static String TAG = FacebookUtils.class.getSimpleName();

  public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
  public static final String APP_SECRET_KEY = "YOUR_FACEBOOK_APP_SECRET";

  /**
   * Null until initialize runs.
   */
  Facebook facebook;

  private AsyncFacebookRunner asyncRunner;

  /**
   * Parses the response into FacebookResponseError. Code 190 triggers a LoginManager logout. When
   * no error object is parsed, the raw JSON goes to analytics. Any other error code is neither
   * tracked nor acted on here.
   */
  public static  void handleFacebookError(final Activity activity, JSONObject result) {
    FacebookResponseError error = new FacebookResponseError();
    JSONParser.parseElement(error, result);
    if (error.error != null) {
      if (error.error.code == 190) {
        LoginManager.getInstance().logout();
      }
    } else {
      AnalyticsUtils.getInstance().trackEvent("ERROR", result.toString(), 1);
    }
  }

  /**
   * Runs the base handling first, then closes the activity when bState is true.
   */
  public static  void handleFacebookError(final Activity activity, JSONObject result, boolean bState) {
    handleFacebookError(activity, result);
    if (bState)
      activity.finish();
  }

  /**
   * The toast is queued through runOnUiThread because this may be called from a request listener's
   * background thread, and it is queued after any finish has been requested.
   */
  public static  void handleFacebookError(final Activity activity, JSONObject result, boolean bState, int alertResId) {
    handleFacebookError(activity, result, bState);
    activity.runOnUiThread(new ToastRunnable(alertResId));
  }


  /**
   * Built at field initialisation with this instance, and only registered with SessionEvents later
   * in initialize.
   */
  private FacebookSessionListener sessionListener = new FacebookSessionListener(this);

  /**
   * Order matters: the Facebook object must exist before the runner wraps it and before
   * SessionStore restores the saved token into it.
   */
  private void initialize() {
    facebook = new Facebook(APP_ID);
    asyncRunner = new AsyncFacebookRunner(facebook);

    SessionEvents.addAuthListener(sessionListener);
    SessionEvents.addLogoutListener(sessionListener);

    SessionStore.restoreFacebook(facebook, AppUtils.getApplicationContext());
  }

  private static FacebookUtils instance = null;
  /**
   * Synchronized so that concurrent first calls create one instance, and initialize finishes
   * before any caller receives it.
   */
  public synchronized static FacebookUtils getInstance() {
    if ( instance == null ) {
      instance = new FacebookUtils();
      instance.initialize();
    }

    return instance;
  }

  public boolean isLoginValid() {
    return facebook.isSessionValid();
  }

  public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    facebook.authorizeCallback(requestCode, resultCode, data);
  }

  /**
   * Does nothing, and never calls the listener, when a session is already valid. The result code
   * is the onActivityResult request code, whose result must be passed back through
   * authorizeCallback.
   */
  public void login(Activity handlingActivity, int authorizeActivityResultCode, DialogListener listener) {

    if ( !facebook.isSessionValid() ) {
      facebook.authorize(handlingActivity, 
          new String[] {
          "user_birthday", 
          "user_likes", 
          "user_photos", 
          "email", 
          "publish_stream", 
          "read_stream"
          },
          authorizeActivityResultCode, 
          listener);
    }

  }

  /**
   * Does nothing when no session is valid. The stored session is cleared right after the async
   * logout starts, without waiting for its result.
   */
  public void logout(RequestListener listener) {
    if ( facebook.isSessionValid() ) {
      asyncRunner.logout(AppUtils.getApplicationContext(), listener);
      SessionStore.clearFacebook(AppUtils.getApplicationContext());
    }
  }
  
  /**
   * Same as logout, but with an internal FacebookRequestListener receiving the result.
   */
  public void logoutWithoutListener() {
    if ( facebook.isSessionValid() ) {
      asyncRunner.logout(AppUtils.getApplicationContext(), 
          new FacebookRequestListener(this));
      
      SessionStore.clearFacebook(AppUtils.getApplicationContext());
    }
  }

  public String getAccessToken() {
    return facebook.getAccessToken();
  }

  /**
   * 페이스북 앨범 목록 얻기
   * @param requestListener
   */
  public void getAlbumList(RequestListener requestListener) {

    Bundle params = new Bundle();

    asyncRunner.request("me/albums", params, "GET", requestListener, null);
  }

  /**
   * 페이스북 앨범의 사진 얻기
   * @param requestListener
   */
  public void getPhotos(RequestListener requestListener, String albumId, String after) {

    Bundle params = new Bundle();
    // Pages of 20 photos. The after cursor from a previous page is sent only when it is non-empty,
    // so null or an empty string requests the first page.
    params.putString("limit", "20");
    if ( after != null && after.equals("") == false ) {
      params.putString("after", after);
    }

    asyncRunner.request(albumId + "/photos", params, "GET", requestListener, null);
  }

  /**
   * 페이스북 게시물 얻기
   * @param requestListener
   */
  public void getWallpost(String user_id, RequestListener requestListener, Object state) {

    Bundle bundle = new Bundle();
    // The user id goes in the ids parameter of the comments request rather than in the path.
    bundle.putString("ids", user_id);

    asyncRunner.request("comments", bundle, requestListener, state);
  }

  /**
   * 페이스북 보드 정보 얻기
   * @param requestListener
   */
  public void getBoardInfo(String boardUrl, RequestListener requestListener, Object state) {

    Bundle bundle = new Bundle();
    // The token is added explicitly as a request parameter.
    bundle.putString("access_token", facebook.getAccessToken());

    asyncRunner.request(boardUrl, bundle, requestListener, state);
  }

  /**
   * 페이스북 보드 공유
   * @param requestListener
   * @param name
   * @param link
   * @param caption
   * @param description
   * @param message
   * @param picture
   * @param state
   */
  public boolean shareBoard(RequestListener requestListener, String name, String link, String caption, String description, String message, String picture, Object state) {

    // A true result only means the request was queued; success or failure arrives later through
    // requestListener.
    if ( isLoginValid() == false ) {
      return false;
    }

    Bundle params = new Bundle();
    
    params.putString("message", message);
    params.putString("name", name);
    params.putString("link", link);
    params.putString("caption", caption);
    params.putString("description", description);

    // A null picture is sent as an empty string so the picture key is always present.
    if (picture != null) {
      params.putString("picture", picture);
    } 
    else {
      params.putString("picture", "");
    }
    
    asyncRunner.request("me/feed", params, "POST", requestListener, state);

    return true;
  }

  /**
   * 페이스북 공유 (빈 메시지)
   * @param requestListener
   * @param caption
   * @param description
   * @param state
   */
  public boolean shareLike(RequestListener requestListener, String name, String link, String caption, String description, String picture, Object state) {
    // Same feed post as shareBoard, with an empty message.
    return shareBoard(requestListener, name, link, caption, description, "", picture, state);
  }

  /**
   * 페이스북 좋아요
   * @param requestListener
   * @param state
   */
  public boolean like(String objectId, RequestListener requestListener, Object state) {

    if ( isLoginValid() == false ) {
      return false;
    }

    Bundle params = new Bundle();

    // The target object goes in ids, and the token is sent explicitly as in comment below.
    params.putString("ids", objectId);
    params.putString("access_token", facebook.getAccessToken());

    asyncRunner.request("likes", params, requestListener, state);

    return true;
  }

  /**
   * 페이스북 코멘트
   * @param requestListener
   * @param state
   */
  public boolean comment(String objectId, String comment, RequestListener requestListener, Object state) {
    if ( isLoginValid() == false ) {
      return false;
    }
    Bundle params = new Bundle();

    params.putString("ids", objectId);
    params.putString("message", comment);
    params.putString("access_token", facebook.getAccessToken());

    asyncRunner.request("comments", params, requestListener, state);

    return true;
  }
}
