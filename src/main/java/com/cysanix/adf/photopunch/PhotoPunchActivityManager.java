/*
 * Central navigation singleton. Each go method builds an Intent on the application context, puts
 * extras under fixed string keys for the target screen, and starts it. There are two launch paths.
 * launchActivityForResult needs a real Activity. launchActivity also accepts a null caller and
 * then starts from the application context in a new task. goCompositionActivity and systemExit
 * first look at the top activity of the foremost running task to choose what to do. Apart from
 * that, the only shared state is a touch-ignore flag that other screens set and read.
 */
package com.cysanix.adf.photopunch;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.Toast;

import com.cysanix.adf.photopunch.adapter.PunchShotCompositionData;
import com.cysanix.adf.photopunch.protocol.item.Boards;
import com.cysanix.adf.photopunch.utils.PhotoPunchProtocolUtils;
import com.cysanix.adf.photopunch.view.PhotoPunchPopup.PopupCallback;
import com.cysanix.adf.utils.AlertManager;
import com.cysanix.adf.utils.AppUtils;
import com.skplanet.imgproc.utility.ImgProcUtil;

import java.io.File;
import java.util.List;

public class PhotoPunchActivityManager {
	/**
	 * Created lazily inside the synchronized getInstance, so concurrent first calls still produce
	 * a single instance.
	 */
	private static PhotoPunchActivityManager instance = null;
	private boolean initialized = false;
	
	private PhotoPunchActivityManager() {
		initialize();
	}
	
	public synchronized static PhotoPunchActivityManager getInstance() {
		if (instance == null) {
			instance = new PhotoPunchActivityManager();
		}
		return instance;
	}
	
	/**
	 * The manager only stores this value. It is set and read through the accessors below, letting
	 * one screen tell the main screen to ignore touches.
	 */
	private boolean ignoreMainActivityTouchEvent = false;

    public boolean isIgnoreMainActivityTouchEvent() {
        return ignoreMainActivityTouchEvent;
    }

    public void setIgnoreMainActivityTouchEvent(boolean ignoreMainActivityTouchEvent) {
        this.ignoreMainActivityTouchEvent = ignoreMainActivityTouchEvent;
    }
    
    /**
     * The board's user name, user id, board id, image size, time difference and content image URL
     * all go under ...photopunch.detail.* keys. The thumbnail extra is added only when a URL is
     * given, so for a null argument the extra is absent rather than null.
     */
    private Intent createDetailIntent(Boards board, String thumbnailImageUrl) {
        Intent detailPageIntent = new Intent(AppUtils.getApplicationContext(), DetailActivity.class);
        detailPageIntent.putExtra("com.cysanix.adf.photopunch.detail.username", board.username);    // 사용자 이름
        detailPageIntent.putExtra("com.cysanix.adf.photopunch.detail.userid", board.userid);    // 사용자 ID
        detailPageIntent.putExtra("com.cysanix.adf.photopunch.detail.boardid", board.id);    // 사용자 Board Id
        detailPageIntent.putExtra("com.cysanix.adf.photopunch.detail.image_width", board.width);    // image width
        detailPageIntent.putExtra("com.cysanix.adf.photopunch.detail.image_height", board.height);    // image height
        detailPageIntent.putExtra("com.cysanix.adf.photopunch.detail.timediff", board.diffTime);    // timediff
        detailPageIntent.putExtra("com.cysanix.adf.photopunch.detail.image", board.contentImageUrl);    // image url
        if (thumbnailImageUrl != null) {
            detailPageIntent.putExtra("com.cysanix.adf.photopunch.detail.thumbnail", thumbnailImageUrl); // thumbnail image url
        }
        return detailPageIntent;
    }

    private synchronized void initialize() {
    	if (!initialized) {
    		initialized = true;
    	}
    }
    
    private void launchActivityForResult(Activity fromActivity, Intent intent, int requestCode) {
        fromActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * A null context means there is no caller task to join, so the application context needs
     * FLAG_ACTIVITY_NEW_TASK. addFlags keeps flags set earlier, including the CLEAR_TOP and
     * SINGLE_TOP from goMainActivity.
     */
    private void launchActivity(Context fromActivity, Intent intent) {
        if (fromActivity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppUtils.getApplicationContext().startActivity(intent);
        } else {
            fromActivity.startActivity(intent);
        }
    }
    
    /**
     * The result arrives later, through AppInfoCallback, which gets both this manager and the
     * calling activity.
     */
    public void checkApplicationError(Activity fromActivity) {
        PhotoPunchProtocolUtils.getInstance().getAppInfo(new AppInfoCallback(PhotoPunchActivityManager.this,fromActivity));
    }
    
    public void goAddMoreActivityForResult(Activity fromActivity, int requestCode, String fileName) {
        Intent intent = new Intent(AppUtils.getApplicationContext(), AddMoreActivity.class);
        intent.putExtra("com.cysanix.adf.photopunch.upload.filename", fileName);
        launchActivityForResult(fromActivity, intent, requestCode);
    }
    
    public void goCameraActivityForResult(Activity fromActivity, int requestCode, String tempFilePath) {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera app writes the full-size photo to tempFilePath, and the
        // caller reads the file there after the result comes back.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempFilePath)));
        fromActivity.startActivityForResult(cameraIntent, requestCode);
    }
    
    public void goCompositionActivity(Activity fromActivity, int compositionCode, String imageFilePath, Uri imageUri, int mode) {
        final ActivityManager activityManager = (ActivityManager)AppUtils.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks(1) returns at most the foremost task, and get(0) throws if the list
        // comes back empty.
        final List<RunningTaskInfo> recentTaskInfoList = activityManager.getRunningTasks(1);
        final RunningTaskInfo recentTaskInfo = recentTaskInfoList.get(0);
        // If the composition screen is already on top, no second instance is stacked. Instead, the
        // file path resolved from imageUri is broadcast under the punchshot_close action in the
        // "filePath" extra. compositionCode, imageFilePath and mode are not used on this branch.
        if (recentTaskInfo.topActivity.getClassName().equals("com.cysanix.adf.photopunch.ImageCompositionActivity")) {
            final String filePath = ImgProcUtil.getFilePathByUri(AppUtils.getApplicationContext().getContentResolver(), imageUri);
            final Intent compositionFinishIntent = new Intent("com.cysanix.adf.photopunch.punchshot_close");
            compositionFinishIntent.putExtra("filePath", filePath);
            AppUtils.getApplicationContext().sendBroadcast(compositionFinishIntent);
        } else {
            final Intent intent = new Intent(AppUtils.getApplicationContext(), ImageCompositionActivity.class);
            final PunchShotCompositionData compositionData = new PunchShotCompositionData(compositionCode, imageFilePath, imageUri, "");
            intent.putExtra("com.cysanix.adf.photopunch.composition.data", compositionData);
            intent.putExtra("com.cysanix.adf.photopunch.composition.mode", mode);
            launchActivity(fromActivity, intent);
        }
    }
    
    public void goCropActivity(Activity fromActivity, Uri imageUri) {
        final Intent intent = new Intent(AppUtils.getApplicationContext(), ImageCropActivity.class);
        intent.setData(imageUri);
        launchActivity(fromActivity, intent);
    }
    
    public void goCropActivityForResult(Activity fromActivity, Uri imageUri, int mode) {
        final Intent intent = new Intent(AppUtils.getApplicationContext(), ImageCropActivity.class);
        intent.setData(imageUri);
        launchActivityForResult(fromActivity, intent, mode);
    }
    
    public void goDetailActivityForResult(Activity fromActivity, Boards board, int requestCode, String voteUserList) {
        // This overload sends no thumbnail; it adds the vote user list under the id_list key
        // instead.
        Intent detailPageIntent = createDetailIntent(board, null);
        detailPageIntent.putExtra("com.cysanix.adf.photopunch.detail.id_list", voteUserList);
        launchActivityForResult(fromActivity, detailPageIntent, requestCode);
    }
    
    public void goDetailActivityForResult(Activity fromActivity, Boards board, String thumbnailImageUrl, int requestCode) {
        launchActivityForResult(fromActivity, createDetailIntent(board, thumbnailImageUrl), requestCode);
    }

    public void goExportActivity(Activity fromActivity, String path, int given_rotation) {
        // Passes nulls and zeros. The null strings are skipped by the checks below, but width and
        // height are always written, so the receiver gets 0 for both.
        goExportActivity(fromActivity, path, given_rotation, null, null, null, 0, 0);
    }

    public void goExportActivity(Activity fromActivity, String path, int given_rotation, String username,
            String description, String imageUrl, int originalWidth, int originalHeight) {
        Intent intent = new Intent(AppUtils.getApplicationContext(), ExportActivity.class);
        intent.putExtra("com.cysanix.adf.photopunch.upload.filename", path);
        // The rotation travels under the ...export.from key, so the receiving screen has to read
        // that exact key.
        intent.putExtra("com.skplanet.adf.photopunch.export.from", given_rotation);
        if (username != null)
            intent.putExtra("com.cysanix.adf.photopunch.detail.username", username);
        if (description != null)
            intent.putExtra("com.cysanix.adf.photopunch.detail.description", description);
        if (imageUrl != null)
            intent.putExtra("com.cysanix.adf.photopunch.detail.image", imageUrl);
        intent.putExtra("com.cysanix.adf.photopunch.detail.image_width", originalWidth);
        intent.putExtra("com.cysanix.adf.photopunch.detail.image_height", originalHeight);
        launchActivity(fromActivity, intent);
    }
    
    public void goFromFacebookActivityForResult(Activity fromActivity, int requestCode) {
        final Intent fromFacebookActivityIntent = new Intent(AppUtils.getApplicationContext(), FacebookGalleryActivity.class);
        fromActivity.startActivityForResult(fromFacebookActivityIntent, requestCode);
    }
    
    public void goFromWebActivityForResult(Activity fromActivity, int requestCode) {
        final Intent fromWebActivityIntent = new Intent(AppUtils.getApplicationContext(), WebSearchActivity.class);
        fromActivity.startActivityForResult(fromWebActivityIntent, requestCode);
    }
    
    public void goGalleryActivityForResult(Activity fromActivity, int requestCode) {
        Intent intent;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
        }
        else{
            intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        intent.setType("image/*");

        fromActivity.startActivityForResult(intent, requestCode);
    }
    
    public void goMainActivity(Activity finishActivity, int noti_unread, boolean voting) {
        Intent mainIntent = new Intent(AppUtils.getApplicationContext(), MainActivity.class);
        // noti_unread is stored under the main.mode key and voting under main.noinit.
        mainIntent.putExtra("com.cysanix.adf.photopunch.main.mode", noti_unread);
        mainIntent.putExtra("com.cysanix.adf.photopunch.main.noinit", voting);
        // setFlags replaces any earlier flags. CLEAR_TOP with SINGLE_TOP removes the activities
        // above an existing MainActivity and hands it this intent instead of creating another
        // instance. launchActivity then only adds NEW_TASK when there is no caller.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launchActivity(finishActivity, mainIntent);
    }
    
    public void goMyPage(Activity fromActivity, String userid, String use_profile_img, String use_profile_name, String use_profile_email) {
        Intent detailPageIntent = new Intent(AppUtils.getApplicationContext(), UserActivity.class);
        // goMyPage and goNotiActivity use the same plain keys. NotiActivity reads only "userid".
        detailPageIntent.putExtra("userid", userid);    // 사용자 ID
        detailPageIntent.putExtra("username", use_profile_name);    // 사용자 이름
        detailPageIntent.putExtra("email", use_profile_email);    // 사용자 email
        detailPageIntent.putExtra("profileimg", use_profile_img);    // 사용자 profile 이미지

        launchActivity(fromActivity, detailPageIntent);
    }
    
    public void goNotiActivity(Activity fromActivity, String userid, String use_profile_img, String use_profile_name, String use_profile_email) {
        Intent detailPageIntent = new Intent(AppUtils.getApplicationContext(), NotiActivity.class);
        detailPageIntent.putExtra("userid", userid);    // 사용자 ID
        detailPageIntent.putExtra("username", use_profile_name);    // 사용자 이름
        detailPageIntent.putExtra("email", use_profile_email);    // 사용자 email
        detailPageIntent.putExtra("profileimg", use_profile_img);    // 사용자 profile 이미지
        launchActivity(fromActivity, detailPageIntent);
    }
    
    public void goNotice(Activity fromActivity) {
        AlertManager.getInstance().showToast("미구현", Toast.LENGTH_LONG);
    }
    
    public void goPunchLibraryActivity(Activity fromActivity, int requestCode) {
        fromActivity.startActivityForResult(new Intent(AppUtils.getApplicationContext(), PunchLibraryActivity.class), requestCode);
    }
    
    public void goSNSCommentActivityForResult(Activity fromActivity, int requestCode, String thumbnail, String contenturl, String imgUrl, int reviewtype, String caption, String writeUserId) {
        Intent intent = new Intent(AppUtils.getApplicationContext(), SNSCommentActivity.class);
        // reviewtype travels as the snsshare.mode extra, and writeUserId as snsshare_writer.
        intent.putExtra("com.cysanix.adf.photopunch.snsshare.mode", reviewtype);
        intent.putExtra("com.cysanix.adf.photopunch.snsshare_username", contenturl);
        intent.putExtra("com.cysanix.adf.photopunch.snsshare_profileimage", thumbnail);
        intent.putExtra("com.cysanix.adf.photopunch.snsshare_image", imgUrl);
        intent.putExtra("com.cysanix.adf.photopunch.snsshare_description", caption);
        intent.putExtra("com.cysanix.adf.photopunch.snsshare_writer", writeUserId);
        fromActivity.startActivityForResult(intent, requestCode);
    }
    
    public void goSampleActivityForResult(Activity fromActivity, int requestCode) {
        final Intent sampleLibraryIntent = new Intent(AppUtils.getApplicationContext(), SampleGalleryActivity.class);
        fromActivity.startActivityForResult(sampleLibraryIntent, requestCode);
    }
    
    public void goSegmentationActivity(Activity fromActivity, Uri uri) {
        final Intent intent = new Intent(AppUtils.getApplicationContext(), ImageSegmentationActivity.class);
        intent.setData(uri);
        launchActivity(fromActivity, intent);
    }
    
    public void goSettingActivityForResult(Activity fromActivity, int requestCode) {
        launchActivityForResult(fromActivity, new Intent(AppUtils.getApplicationContext(), SettingActivity.class), requestCode);
    }
    
    public void goWebview(Activity fromActivity, String url) {
        final Intent intent = new Intent(AppUtils.getApplicationContext(), PhotoPunchWebViewActivity.class);
        intent.putExtra("com.cysanix.adf.photopunch.webview.url", url);
        launchActivity(fromActivity, intent);
    }
    
    public void systemExit(final Activity fromActivity, final Class<?> cls, final PopupCallback callback) {
        
        final ActivityManager activityManager = (ActivityManager)AppUtils.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        final List<RunningTaskInfo> recentTaskInfoList = activityManager.getRunningTasks(1);
        final RunningTaskInfo recentTaskInfo = recentTaskInfoList.get(0);
        // When MainActivity is not on top, cls is restarted with CLEAR_TOP and SINGLE_TOP, which
        // drops the screens stacked above it. When MainActivity is on top, nothing is started.
        if (!recentTaskInfo.topActivity.getClassName().equals("com.cysanix.adf.photopunch.MainActivity")) {
            Intent intent = new Intent(fromActivity, cls);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            fromActivity.startActivity(intent);
        }

        // The popup runnable is posted to the caller's root view, so it runs on the UI thread
        // after the current work, including any start request above. It gets the callback and the
        // calling activity.
        fromActivity.getWindow().getDecorView().getRootView().post(new ServerErrorPopupRunnable(PhotoPunchActivityManager.this, callback, fromActivity));
    }
}
