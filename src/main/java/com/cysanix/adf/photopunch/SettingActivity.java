/*
 * Shows the settings screen and reflects the saved preferences and the login state on it. onCreate
 * finds every control and attaches the one shared click listener to each of them. It also marks
 * each toggle as selected from its PhotoPunchConstants getter and picks the logged-in or
 * logged-out look from LoginManager. A broadcast receiver is registered at the end of onCreate for
 * the login-success, login-failed and logout-finished actions and is unregistered in onDestroy, so
 * the two calls must stay paired. updateProfileView shows or hides the profile block, and
 * onActivityResult passes only the Facebook request code on to FacebookUtils.
 */
package com.cysanix.adf.photopunch;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cysanix.adf.photopunch.utils.FacebookUtils;
import com.cysanix.adf.photopunch.utils.ImageSize;
import com.cysanix.adf.photopunch.utils.LoginManager;
import com.cysanix.adf.photopunch.utils.PhotoPunchConstants;
import com.cysanix.adf.photopunch.utils.RecycleUtils;
import com.cysanix.adf.utils.AnalyticsUtils;
import com.cysanix.adf.utils.LogU;
import com.skplanet.pics.android.PicsImageView;

import com.cysanix.adf.photopunch.R;

public class SettingActivity extends Activity {
    private static final String TAG = SettingActivity.class.getSimpleName();

    View facebookButton = null;
    View termsButton = null;
    View terms2Button = null;
    View emailButton = null;
    View newVersionButton = null;
    View likeShareButton = null;
    View notiFunsButton = null;
    View notiCommentsButton = null;
    View notiRankingButton = null;
    View cameraPreviewButton = null;
    View kenburnsButton = null;

    private TextView versionText = null;
    TextView loginButton = null;
    View backButton = null;
    View progressBar = null;

    /**
     * Both helpers are built when the activity object is constructed, each holding this activity,
     * and they get events only after onCreate attaches or registers them.
     */
    private View.OnClickListener clickListener = new SettingClickListener(this);
    private BroadcastReceiver loginReceiver = new SettingLoginReceiver(this);

    /**
     * When logged in, shows the userSetting block and fills the picture, name and email from the
     * LoginManager singleton's fields. Otherwise it uses GONE, so the block also gives up its
     * layout space.
     */
    final void updateProfileView(boolean isLogin) {
        if (isLogin) {
            findViewById(R.id.userSetting).setVisibility(View.VISIBLE);
            PicsImageView imageView = (PicsImageView) findViewById(R.id.imageView);
            TextView name = (TextView) findViewById(R.id.name_text);
            TextView email = (TextView) findViewById(R.id.email_text);
            imageView.sendImageRequest(false, LoginManager.getInstance().profileImg, ImageSize.getImageUser2Default(), 2, ImageSize.getSettingProfileWidth(), ImageSize.getSettingProfileHeight());
            LogU.d(TAG, "profileimage = " + LoginManager.getInstance().profileImg);
            name.setText(LoginManager.getInstance().username);
            email.setText(LoginManager.getInstance().email);
        } else {
            findViewById(R.id.userSetting).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for any other request code reach only the superclass.
        if (requestCode == PhotoPunchConstants.FACEBOOK_ACTIVITY_CODE) {
            FacebookUtils.getInstance().authorizeCallback(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);

        backButton = findViewById(R.id.backbutton);
        facebookButton = findViewById(R.id.facebook_button);
        emailButton = findViewById(R.id.email);
        termsButton = findViewById(R.id.terms);
        terms2Button = findViewById(R.id.terms2);
        versionText = (TextView) findViewById(R.id.version_text);

        loginButton = (TextView) findViewById(R.id.login_button);
        likeShareButton = findViewById(R.id.like_share_button);

        notiFunsButton = findViewById(R.id.noti_funs);
        notiCommentsButton = findViewById(R.id.noti_comments);
        notiRankingButton = findViewById(R.id.noti_ranking);

        newVersionButton = findViewById(R.id.newversion);
        cameraPreviewButton = findViewById(R.id.preview_camera);

        kenburnsButton = findViewById(R.id.preview_kenburns);

        facebookButton.setOnClickListener(clickListener);
        termsButton.setOnClickListener(clickListener);
        terms2Button.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        loginButton.setOnClickListener(clickListener);
        likeShareButton.setOnClickListener(clickListener);
        notiFunsButton.setOnClickListener(clickListener);
        notiCommentsButton.setOnClickListener(clickListener);
        notiRankingButton.setOnClickListener(clickListener);
        emailButton.setOnClickListener(clickListener);
        newVersionButton.setOnClickListener(clickListener);
        cameraPreviewButton.setOnClickListener(clickListener);
        kenburnsButton.setOnClickListener(clickListener);

        // Selected state stands for each toggle's stored preference, so these lines must run after
        // the views are found and before the user can touch them.
        likeShareButton.setSelected(PhotoPunchConstants.getLikeFacebooksharing());
        notiFunsButton.setSelected(PhotoPunchConstants.getNotificationFuns());
        notiCommentsButton.setSelected(PhotoPunchConstants.getNotificationComments());
        notiRankingButton.setSelected(PhotoPunchConstants.getNotificationRanking());
        cameraPreviewButton.setSelected(PhotoPunchConstants.getCameraPreview());
        kenburnsButton.setSelected(PhotoPunchConstants.getKenburnImage());

        // One check drives three views: the profile block, the Facebook button background
        // (connected or connect) and the login button text (logout or login).
        if (LoginManager.getInstance().isLoginValid()) {
            updateProfileView(true);
            facebookButton.setBackgroundResource(R.drawable.setting_btn_connected_selector);
            loginButton.setText(R.string.logouttitle);
        } else {
            updateProfileView(false);
            facebookButton.setBackgroundResource(R.drawable.setting_btn_connect_selector);
            loginButton.setText(R.string.logintitle);
        }
        progressBar = findViewById(R.id.progressBar);
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("com.cysanix.adf.photopunch.login.success");
        iFilter.addAction("com.cysanix.adf.photopunch.login.failed");
        iFilter.addAction("com.cysanix.adf.photopunch.logout.finish");
        // Registered here and released in onDestroy. A second registration without that release
        // would leave the receiver attached twice.
        registerReceiver(loginReceiver, iFilter);

        // Reads this package's own info. versionName is shown with a "V " prefix, so "1.2" is
        // shown as "V 1.2". The badge appears only when the stored latest version is strictly
        // greater than versionCode, so 15 against 14 shows it and 14 against 14 does not. Any
        // exception ends the block with no further action, and the label keeps its layout text.
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pi.versionName;
            versionText.setText("V " + version);

            if (PhotoPunchConstants.getLatestAppVersion() > pi.versionCode) {
                View newVersionImg = findViewById(R.id.newversion_icon);
                newVersionImg.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {

        }
        AnalyticsUtils.getInstance().trackPage("setting");
    }

    @Override
    protected void onDestroy() {
        LogU.d(TAG, "onDestroy");
        // The receiver is released first. The whole window view tree is then handed to
        // RecycleUtils before super.onDestroy.
        unregisterReceiver(loginReceiver);
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        super.onDestroy();
    }

}
