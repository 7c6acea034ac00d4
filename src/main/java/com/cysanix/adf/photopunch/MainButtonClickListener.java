/*
 * Routes every click on MainActivity's controls by view id. The album, Facebook, camera and web
 * buttons start a picker activity for a result with request codes 100 to 103. Each of them also
 * tracks an analytics event, shows progressBlock and sets the manager's ignore-touch flag for
 * MainActivity. The library, login, user, setting and notification bars open their own screens.
 * Tab buttons switch tabs only when they are not already selected, and unknown ids fall through to
 * default and are ignored.
 */
package com.cysanix.adf.photopunch;

import android.view.View;

import com.cysanix.adf.photopunch.utils.LoginManager;
import com.cysanix.adf.photopunch.utils.MediaScannerUtils;
import com.cysanix.adf.photopunch.utils.PhotoPunchConstants;
import com.cysanix.adf.utils.AnalyticsUtils;

import java.io.File;

import com.cysanix.adf.photopunch.R;

class MainButtonClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainButtonClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
                int id = v.getId();
                switch (id) {
                    // Request code 100 identifies the gallery result. The progress block and touch
                    // flag are set after the launch call, within the same click.
                    case R.id.punch_album:
                        PhotoPunchActivityManager.getInstance().goGalleryActivityForResult(activity, 100);
                        AnalyticsUtils.getInstance().track("select.gallery");
                        activity.progressBlock.setVisibility(View.VISIBLE);
                        PhotoPunchActivityManager.getInstance().setIgnoreMainActivityTouchEvent(true);
                        break;
                    case R.id.punch_facebook:
                        // Without a valid login, this click only starts the Facebook login with
                        // FACEBOOK_ACTIVITY_CODE. No picker opens, no analytics is sent, and no
                        // progress or touch flag is set.
                        if (!LoginManager.getInstance().isLoginValid()) {
                            LoginManager.getInstance().login(activity, PhotoPunchConstants.FACEBOOK_ACTIVITY_CODE);
                        } else {
                            // Request code 103 marks the Facebook picker result.
                            PhotoPunchActivityManager.getInstance().goFromFacebookActivityForResult(activity, 103);
                            AnalyticsUtils.getInstance().track("select.facebook");
                            activity.progressBlock.setVisibility(View.VISIBLE);
                            PhotoPunchActivityManager.getInstance().setIgnoreMainActivityTouchEvent(true);
                        }
                        break;
                    case R.id.punch_camera:
                        // Builds a unique name from the current millisecond time under
                        // MediaScannerUtils' image directory, for example imagePath/<millis>.jpg.
                        // The file is kept in activity.cameraOutputFile, and the same path is
                        // handed to the camera activity.
                        activity.cameraOutputFile = new File(MediaScannerUtils.getInstance().getImagePath() + File.separator + System.currentTimeMillis() + ".jpg");
                        PhotoPunchActivityManager.getInstance().goCameraActivityForResult(activity, 101, activity.cameraOutputFile.getPath());
                        AnalyticsUtils.getInstance().track("select.cam");
                        activity.progressBlock.setVisibility(View.VISIBLE);
                        // Only the camera branch stops the overlay preview before the touch flag
                        // is set.
                        activity.cameraOverlayView.stopPreview();
                        PhotoPunchActivityManager.getInstance().setIgnoreMainActivityTouchEvent(true);
                        break;
                    case R.id.punch_web:
                        // Request code 102 marks the web picker result.
                        PhotoPunchActivityManager.getInstance().goFromWebActivityForResult(activity, 102);
                        AnalyticsUtils.getInstance().track("select.web");
                        activity.progressBlock.setVisibility(View.VISIBLE);
                        PhotoPunchActivityManager.getInstance().setIgnoreMainActivityTouchEvent(true);
                        break;
                    // Both library ids share this case and open the library with code 104. They
                    // set no analytics, progress or touch flag.
                    case R.id.punch_nolibrary:
                    case R.id.punch_library_btn:
                        PhotoPunchActivityManager.getInstance().goPunchLibraryActivity(activity, 104);
                        break;
                    case R.id.my_login_bar:
                        // The login bar starts login unconditionally, unlike the Facebook button,
                        // which checks isLoginValid first.
                        LoginManager.getInstance().login(activity, PhotoPunchConstants.FACEBOOK_ACTIVITY_CODE);
                        break;
                    case R.id.my_user_bar:
                        // Passes LoginManager's stored user fields as they are; this branch does
                        // not check the login.
                        PhotoPunchActivityManager.getInstance().goMyPage(activity, LoginManager.getInstance().userid,
                                LoginManager.getInstance().profileImg, LoginManager.getInstance().username,
                                LoginManager.getInstance().email);
                        break;
                    case R.id.my_setting_bar:
                        PhotoPunchActivityManager.getInstance().goSettingActivityForResult(activity, 105);
                        break;
                    case R.id.my_noti_bar:
                        // Clears the badge count to 0 before opening the notification screen,
                        // which receives the same user fields as the My page.
                        activity.setNotiNum(0);
                        PhotoPunchActivityManager.getInstance().goNotiActivity(activity, LoginManager.getInstance().userid,
                                LoginManager.getInstance().profileImg, LoginManager.getInstance().username,
                                LoginManager.getInstance().email);
                        break;
                    case R.id.gallery_tab_latest:
                        // Each tab guard skips the switch when the tab is already selected, so
                        // tapping the current tab does nothing.
                        if (!activity.galleryLatestTab.isSelected()) {
                            activity.showLatestGallery();
                        }
                        break;
                    case R.id.gallery_tab_popular:
                        if (!activity.galleryPopularTab.isSelected()) {
                            activity.showPopularGallery();
                        }
                        break;
                    case R.id.tab_gallery_button:
                        if (!activity.galleryTabButton.isSelected()) {
                            activity.showGalleryTab();
                        }
                        break;
                    case R.id.tab_punch_button:
                        if (!activity.punchTabButton.isSelected()) {
                            activity.showPunchTab();
                        }
                        break;
                    case R.id.tab_my_button:
                        if (!activity.myTabButton.isSelected()) {
                            // The My tab is shown through refreshMyTab, the same method the
                            // receiver calls after login changes.
                            activity.refreshMyTab();
                        }
                        break;
                    default:
                        break;
                }

    }
}
