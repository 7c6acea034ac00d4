/*
 * Single entry point for the app's server API. Each method wraps its arguments and a shared
 * DefaultRequestItem in a protocol request aimed at SERVERADDRESS plus an endpoint path, then
 * hands the request to HttpUtils. Methods that return ProtocolResponse, and updateNotiDone, send
 * synchronously and block the calling thread. The other void request methods send asynchronously
 * and report only through the HttpCallback they are given. The singleton builds the shared item on
 * first use from LoginManager, and setUserId later fills in the user id.
 */
package com.cysanix.adf.photopunch.utils;

import static com.cysanix.adf.photopunch.utils.PhotoPunchConstantsForServer.SERVERADDRESS;

import com.cysanix.adf.photopunch.protocol.CommentRequest;
import com.cysanix.adf.photopunch.protocol.DeleteBoardRequest;
import com.cysanix.adf.photopunch.protocol.DeleteCommentRequest;
import com.cysanix.adf.photopunch.protocol.GCMRegisterRequest;
import com.cysanix.adf.photopunch.protocol.GetAppInfoRequest;
import com.cysanix.adf.photopunch.protocol.GetCommentsRequest;
import com.cysanix.adf.photopunch.protocol.GetCountNewNotificationsRequest;
import com.cysanix.adf.photopunch.protocol.GetDetailViewRequest;
import com.cysanix.adf.photopunch.protocol.GetGalleryCategoryListRequest;
import com.cysanix.adf.photopunch.protocol.GetMainBoardListRequest;
import com.cysanix.adf.photopunch.protocol.GetNotificationsRequest;
import com.cysanix.adf.photopunch.protocol.GetSampleGalleryListRequest;
import com.cysanix.adf.photopunch.protocol.GetStickerListRequest;
import com.cysanix.adf.photopunch.protocol.GetUserBoardListRequest;
import com.cysanix.adf.photopunch.protocol.LikeRequest;
import com.cysanix.adf.photopunch.protocol.LoginRequest;
import com.cysanix.adf.photopunch.protocol.PublicTypeChangeRequest;
import com.cysanix.adf.photopunch.protocol.UpdateNewNotification;
import com.cysanix.adf.photopunch.protocol.UpdateNotification;
import com.cysanix.adf.photopunch.protocol.UploadBoardRequest;
import com.cysanix.adf.photopunch.protocol.item.DefaultRequestItem;
import com.cysanix.adf.photopunch.protocol.item.Openshots;
import com.cysanix.adf.utils.HttpUtils;
import com.cysanix.adf.utils.http.HttpCallback;
import com.cysanix.adf.utils.http.ProtocolException;
import com.cysanix.adf.utils.http.ProtocolResponse;

import java.util.ArrayList;

public class PhotoPunchProtocolUtils {
	
	private static PhotoPunchProtocolUtils instance = null;
	
	/**
	 * Every request constructor below receives this same object. setUserId changes it in place
	 * rather than replacing it.
	 */
	private DefaultRequestItem requestItem = null; 
	
	private void init(){
		/**
		 * default request items = userid, clientversion, locale, language
		 */
		requestItem = new DefaultRequestItem(LoginManager.getInstance().version, LoginManager.getInstance().locale, LoginManager.getInstance().language, "");
	}
	
	/**
	 * Synchronization ensures that concurrent first calls create one instance and build the
	 * default request item once.
	 */
	public static synchronized PhotoPunchProtocolUtils getInstance() {
		if (instance == null) {
			instance = new PhotoPunchProtocolUtils();
			instance.init();
		}
		
		return instance;
	}
	
	public ProtocolResponse comment(String id, String content, String photopunchId, HttpCallback callback) throws ProtocolException {
		CommentRequest req = new CommentRequest(requestItem, id, content, photopunchId, callback, SERVERADDRESS + "comment", false, null);
		return HttpUtils.getInstance().requestSync(req);
	}
	
	public ProtocolResponse deleteBoard(String id, HttpCallback callback) throws ProtocolException {
		DeleteBoardRequest req = new DeleteBoardRequest(requestItem, id, callback, SERVERADDRESS + "board/delete", false, null);
		return HttpUtils.getInstance().requestSync(req);
	}
	
	/**
	 * Unlike deleteBoard, this sends asynchronously and returns nothing, so the callback is the
	 * only way to learn the outcome.
	 */
	public void deleteComment(String id, HttpCallback callback){
		DeleteCommentRequest req = new DeleteCommentRequest(requestItem, id, callback, SERVERADDRESS + "comment/delete", false, null);
		HttpUtils.getInstance().requestAsync(req);	
	}

	/**
	 * Sends asynchronously to the updatekey endpoint, passing the registration id and ver through
	 * unchanged.
	 */
	public void gcmRegistration(String registrationid, int ver, HttpCallback callback) throws ProtocolException {
		GCMRegisterRequest req = new GCMRegisterRequest(requestItem, registrationid, ver, callback, SERVERADDRESS + "updatekey", false, null);
		HttpUtils.getInstance().requestAsync(req);
	}
	
	public void getAppInfo(HttpCallback callback){
		GetAppInfoRequest req = new GetAppInfoRequest(requestItem, callback, SERVERADDRESS + "appinfo", false, null);
		HttpUtils.getInstance().requestAsync(req);
	}
	
	public ProtocolResponse getComments(String id, int pageIndex, HttpCallback callback) throws ProtocolException {
		GetCommentsRequest req = new GetCommentsRequest(requestItem, id, pageIndex, callback, SERVERADDRESS + "comments", false, null);
		return HttpUtils.getInstance().requestSync(req);
	}
	
	/**
	 * No callback is given (null), so the caller sees the result only in the returned response.
	 * The same holds for getFuns, getLatestList, the notification lists, getPhotos, getPopularList
	 * and updateNotiDone.
	 */
	public ProtocolResponse getCountNewNotifications(String loginId) throws ProtocolException {
		GetCountNewNotificationsRequest req = new GetCountNewNotificationsRequest(requestItem, loginId, null, SERVERADDRESS + "user/notifications/newCount", false, null);
		return HttpUtils.getInstance().requestSync(req);
	}
	
	public ProtocolResponse getDetailView(String id, HttpCallback callback) throws ProtocolException {
		GetDetailViewRequest req = new GetDetailViewRequest(requestItem, id, callback, SERVERADDRESS +"board", false, null);
		return HttpUtils.getInstance().requestSync(req);
	}
	
	/**
	 * Builds the same request type as getPhotos and differs only in the endpoint path, user/funs
	 * instead of user/photos.
	 */
	public ProtocolResponse getFuns(int index, String loginId) throws ProtocolException {
		GetUserBoardListRequest req = new GetUserBoardListRequest(requestItem, index, loginId, null, SERVERADDRESS + "user/funs", false, null);
		return HttpUtils.getInstance().requestSync(req);
	}
	
	/**
	 * Builds the same request type as getPopularList and differs only in the endpoint path,
	 * boards/latest.
	 */
	public ProtocolResponse getLatestList(int page) throws ProtocolException {
		GetMainBoardListRequest req = new GetMainBoardListRequest(requestItem, page, null, SERVERADDRESS +"boards/latest", false, null);
		return HttpUtils.getInstance().requestSync(req);
	}
	
	/**
	 * Builds the same request type as getNotifications and differs only in the path,
	 * user/notifications/new instead of user/notifications.
	 */
	public ProtocolResponse getNewNotifications(int index, String loginId) throws ProtocolException {
		GetNotificationsRequest req = new GetNotificationsRequest(requestItem, index, loginId, null, SERVERADDRESS + "user/notifications/new", false, null);
		return HttpUtils.getInstance().requestSync(req);
	}
	
	public ProtocolResponse getNotifications(int index, String loginId) throws ProtocolException {
		GetNotificationsRequest req = new GetNotificationsRequest(requestItem, index, loginId, null, SERVERADDRESS + "user/notifications", false, null);
		return HttpUtils.getInstance().requestSync(req);
	}
	
	public ProtocolResponse getPhotos(int pageIndex, String loginId) throws ProtocolException {
		GetUserBoardListRequest req = new GetUserBoardListRequest(requestItem, pageIndex, loginId, null, SERVERADDRESS + "user/photos", false, null);
		return HttpUtils.getInstance().requestSync(req);
	}
	
	public ProtocolResponse getPopularList(int index) throws ProtocolException {
		GetMainBoardListRequest req = new GetMainBoardListRequest(requestItem, index, null, SERVERADDRESS + "boards/popular", false, null);
		return HttpUtils.getInstance().requestSync(req);
	}
	
	public ProtocolResponse like(String id, String type, int like, HttpCallback callback) throws ProtocolException {
		LikeRequest req = new LikeRequest(requestItem, id, like, callback, SERVERADDRESS + "like", false, null);
		return HttpUtils.getInstance().requestSync(req);
	}
	
	/**
	 * Sends asynchronously, so the login result arrives only through the callback.
	 */
	public void login(String loginId, HttpCallback callback){
		LoginRequest req = new LoginRequest(requestItem, loginId, callback, SERVERADDRESS + "login", false, null);
		HttpUtils.getInstance().requestAsync(req);
	}
	
	public ProtocolResponse publicTypeChange(String id, String type, HttpCallback callback) throws ProtocolException {
		PublicTypeChangeRequest req = new PublicTypeChangeRequest(requestItem, id, type, callback, SERVERADDRESS+"board/updatePublic", false, null);
		return HttpUtils.getInstance().requestSync(req);
	}
	
	public ProtocolResponse sampleGallery(String category, int page, HttpCallback callback) throws ProtocolException {
		GetSampleGalleryListRequest req = new GetSampleGalleryListRequest(requestItem, category, page, callback, SERVERADDRESS+"backgrounds", false, null);
		return HttpUtils.getInstance().requestSync(req);
	}
	
	public ProtocolResponse sampleGalleryCategory(HttpCallback callback) throws ProtocolException {
		GetGalleryCategoryListRequest req = new GetGalleryCategoryListRequest(requestItem, callback, SERVERADDRESS + "background/categories", false, null);
		return HttpUtils.getInstance().requestSync(req);
	}
	
	/**
	 * Requests built after this call carry the new user id, because every request shares the one
	 * item.
	 */
	public void setUserId(String userid){
		requestItem.userid = userid;
	}
	
	public ProtocolResponse sticker(String category, int page, HttpCallback callback) throws ProtocolException {
		GetStickerListRequest req = new GetStickerListRequest(requestItem, category, page, callback, SERVERADDRESS + "stickers", false, null);
		return HttpUtils.getInstance().requestSync(req);
	}
	
	/**
	 * The three updateNoti toggle methods build the same UpdateNotification request with the
	 * checked flag. They differ only in the update/noti path suffix: comments, funs or ranking.
	 */
	public void updateNotiComments(boolean checked, HttpCallback callback) throws ProtocolException {
		UpdateNotification req = new UpdateNotification(requestItem, checked, callback, SERVERADDRESS + "update/noti/comments", false, null);
		HttpUtils.getInstance().requestAsync(req);
	}

	/**
	 * Sends synchronously but discards the response. A ProtocolException thrown by requestSync is
	 * the only thing that reaches the caller.
	 */
	public void updateNotiDone(int noti_order, String loginId) throws ProtocolException {
		UpdateNewNotification req = new UpdateNewNotification(requestItem, noti_order, loginId, null, SERVERADDRESS + "user/notifications/done", false, null);
		 HttpUtils.getInstance().requestSync(req);
	}
	
	public void updateNotiFuns(boolean checked, HttpCallback callback) throws ProtocolException {
		UpdateNotification req = new UpdateNotification(requestItem, checked, callback, SERVERADDRESS + "update/noti/funs", false, null);
		HttpUtils.getInstance().requestAsync(req);
	}
	
	public void updateNotiRanking(boolean checked, HttpCallback callback) throws ProtocolException {
		UpdateNotification req = new UpdateNotification(requestItem, checked, callback, SERVERADDRESS + "update/noti/ranking", false, null);
		HttpUtils.getInstance().requestAsync(req);
	}
	
	/**
	 * The caller's Openshots list is passed to the request alongside the title, URL, background
	 * and file name.
	 */
	public ProtocolResponse uploadContent(String title, String url, String bg, String filename, ArrayList<Openshots> opnshots, HttpCallback callback) throws ProtocolException {
		UploadBoardRequest req = new UploadBoardRequest(requestItem, title, url, bg, filename, opnshots, callback, SERVERADDRESS + "board/upload", false, null);
		return HttpUtils.getInstance().requestSync(req);
	}
}
