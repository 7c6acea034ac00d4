/*
 * Shows a grid of export targets through ExportAdapter and sends the picture or link to the target
 * the user picks, working in one of two modes chosen by the launching intent. With exportSource 0
 * a local image file is sent as an image/png stream; with 1 a link to an uploaded image is sent as
 * plain text, and the image's metadata is kept so it can be posted to Facebook. Clicks go to
 * ExportClickListener, and the broadcast actions listed in onCreate go to ExportReceiver; both
 * hold this activity. onActivityResult finishes the Facebook login, posts the Facebook share, or
 * marks the server upload as done. The receiver is registered in onCreate and unregistered in
 * onDestroy, so the two calls must stay paired.
 */
package com.cysanix.adf.photopunch;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.facebook.android.AsyncFacebookRunner;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.cysanix.adf.photopunch.adapter.ExportAdapter;
import com.cysanix.adf.photopunch.utils.BitlyAndroid;
import com.cysanix.adf.photopunch.utils.FacebookUtils;
import com.cysanix.adf.photopunch.utils.PhotoPunchConstants;
import com.cysanix.adf.photopunch.utils.RecycleUtils;
import com.cysanix.adf.utils.AnalyticsUtils;
import com.cysanix.adf.utils.AppUtils;
import com.cysanix.adf.utils.DeviceUtils;
import com.cysanix.adf.utils.LogU;
import com.cysanix.adf.widget.ADFProgressInterface;
import com.skplanet.rol.CropMethod;
import com.skplanet.rol.RoLTransformation;
import com.skplanet.rol.RoLURL;
import com.skplanet.rol.TranscodeMethod;

import com.cysanix.adf.photopunch.R;

public class ExportActivity extends Activity implements ADFProgressInterface {
    static final String tag = ExportActivity.class.getSimpleName();
    /**
     * Read from the launching intent and used as the post name when sharing to Facebook.
     */
    String uploadFilename;

    /**
     * These image details start as empty strings and zero in the constructor and are filled only
     * when exportSource is 1.
     */
    String userName;
    String description;
    String imageUrl;
    int imageWidth;
    int imageHeight;

    private View backButton;
    private View progressBar;
    private PullToRefreshGridView gridView;
    ExportAdapter adapter;
    /**
     * 0 means a local image export and 1 means a share from the detail screen; any other value
     * makes share() do nothing.
     */
    int exportSource;
    /**
     * Analytics page name, "EXPORT" by default and switched to "SHARE" in onCreate when
     * exportSource is 1.
     */
    String pageName;

    View.OnClickListener clickListener;
    private BroadcastReceiver receiver;
    AsyncFacebookRunner.RequestListener requestListener;

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    public static final int FACEBOOK_REQUEST = 1001;
    public static final int FACEBOOK_APP_REQUEST = 1002;
    public static final int PHOTOPUNCH_SERVER_REQUEST = 1003;

    private static final String shareSection = "share";

    /**
     * The listeners and the receiver are built here with a reference to this activity, so they
     * already exist when onCreate wires up views and registers the receiver.
     */
    public ExportActivity() {
        userName = "";
        description = "";
        imageUrl = "";
        imageWidth = 0;
        imageHeight = 0;
        adapter = null;
        pageName = "EXPORT";
        clickListener = new ExportClickListener(this);

        receiver = new ExportReceiver(this);
        requestListener = new ExportFacebookListener(this);
    }

    final void share(String strFullPath, String packageName) {
        if (exportSource == 0)
            shareImage("file://" + strFullPath, packageName);
        else if (1 == exportSource) {
            shareText(strFullPath, packageName);
        }
    }

    /**
     * Unlike shareImage, this does not add a scheme, so the caller must pass a complete URI
     * string. The result comes back to onActivityResult under requestCode.
     */
    final void shareForResult(String strFullPath, String packageName, int requestCode) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("image/png");
        i.putExtra(Intent.EXTRA_STREAM, Uri.parse(strFullPath));
        // A null packageName leaves the intent implicit so the system resolves the target; a
        // non-null one limits delivery to that app.
        if(packageName != null) i.setPackage(packageName);
        startActivityForResult(i, requestCode);
    }

    private void shareImage(String strFullPath, String packageName) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("image/png");
        i.putExtra(Intent.EXTRA_STREAM, Uri.parse(strFullPath));
        if(packageName != null) i.setPackage(packageName);
        startActivity(i);
    }

    private void shareText(String text, String packageName) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        // The subject is built from the sharing user's name, which is set only in mode 1.
        i.putExtra(Intent.EXTRA_SUBJECT, userName + "님의 링크를 보내왔습니다. ");
        i.putExtra(Intent.EXTRA_TEXT, text);

        if(packageName != null) i.setPackage(packageName);
        startActivity(i);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Facebook authorization result
        if (requestCode == PhotoPunchConstants.FACEBOOK_ACTIVITY_CODE) {
            // The result is handed to FacebookUtils so its authorization flow can complete.
            FacebookUtils.getInstance().authorizeCallback(requestCode, resultCode, data);
        } else if (requestCode == FACEBOOK_REQUEST) {
            if(resultCode == RESULT_OK) {
                // The progress bar is shown before the network work starts; nothing in this method
                // hides it again.
                showProgress(true);

                // use original imageWidth and imageHeight
                float density = DeviceUtils.getInstance().getDeviceDensity();
                float imageSharedWidth = imageWidth / density;
                float imageSharedHeight = imageHeight / density;

                RoLTransformation rolt = new RoLTransformation()
                        .setWidth(imageSharedWidth)
                        .setHeight(imageSharedHeight)
                        .setCropMethod(CropMethod.FIT)
                        .setTranscodeMethod(TranscodeMethod.LEGACY);
                // The composed URL points at the resized, fit-cropped version of imageUrl.
                RoLURL urlObj = new RoLURL().setImageUrl(imageUrl).setRoLTransformation(rolt);
                String url = urlObj.getComposedUrl();
                // If shortening throws, url keeps the full composed address and the share still
                // goes ahead.
                try {
                	BitlyAndroid bitlyAndroid = new BitlyAndroid();
                    url = bitlyAndroid.getShortUrl(url);
                } catch(Exception e) {
                	// ignore exception
                }
                // This is the comment the user typed in the share screen, read from the returned
                // intent.
                String comment = data.getStringExtra("com.cysanix.adf.photopunch.snsshare.comment");
                // The caption is "description by userName", and requestListener receives the
                // response.
                FacebookUtils.getInstance().shareBoard(requestListener, "Photo Punch", uploadFilename, "www.share-app.example", description + " by " + userName, comment, url, shareSection);
            }
        } else if (requestCode == PHOTOPUNCH_SERVER_REQUEST) {
            if(resultCode == RESULT_OK) {
                // Marks the server-upload entry as complete; adapter is set in onCreate, before
                // any result can arrive.
                adapter.setComplete("com.skplanet.adf.photopunch.export.send_phopunch_server");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.export_activity);

        Intent i = getIntent();
        uploadFilename = i.getStringExtra("com.cysanix.adf.photopunch.upload.filename");

        // If the extra is missing this defaults to 0, the image-export mode.
        exportSource = getIntent().getIntExtra("com.skplanet.adf.photopunch.export.from", 0);

        // In share mode the title logo changes, the post button is hidden and gets no click
        // listener, and the image details are read from the intent.
        if (1 == exportSource) {
            userName = i.getStringExtra("com.cysanix.adf.photopunch.detail.username");
            description = i.getStringExtra("com.cysanix.adf.photopunch.detail.description");
            imageUrl = i.getStringExtra("com.cysanix.adf.photopunch.detail.image");
            imageWidth = i.getIntExtra("com.cysanix.adf.photopunch.detail.image_width", 0);
            imageHeight = i.getIntExtra("com.cysanix.adf.photopunch.detail.image_height", 0);

            ImageView image = (ImageView) findViewById(R.id.imageView);
            image.setImageResource(R.drawable.share_title_logo);

            View b = findViewById(R.id.postbutton);
            b.setVisibility(View.GONE);

            pageName = "SHARE";
        }
        else
            findViewById(R.id.postbutton).setOnClickListener(clickListener);

        progressBar = findViewById(R.id.progressBar);
        backButton = findViewById(R.id.backbutton);
        backButton.setOnClickListener(clickListener);

        gridView = (PullToRefreshGridView) findViewById(R.id.export_gridview);
        // Pull-to-refresh is turned off, so the grid only shows the fixed set of targets.
        gridView.setMode(Mode.DISABLED);
        adapter = new ExportAdapter(this, exportSource);
        gridView.setAdapter(adapter);

        // Login results, each export target, download completion and copy-link actions all reach
        // ExportReceiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cysanix.adf.photopunch.login.success");
        intentFilter.addAction("com.cysanix.adf.photopunch.login.failed");
        intentFilter.addAction("com.skplanet.adf.photopunch.export.save_my_phone_album");
        intentFilter.addAction("com.skplanet.adf.photopunch.export.send_email");
        intentFilter.addAction("com.skplanet.adf.photopunch.export.send_facebook");
        intentFilter.addAction("com.skplanet.adf.photopunch.export.send_kakakotalk");
        intentFilter.addAction("com.skplanet.adf.photopunch.export.send_line");
        intentFilter.addAction("com.skplanet.adf.photopunch.export.send_etc");
        intentFilter.addAction("com.skplanet.adf.photopunch.export.send_phopunch_server");
        intentFilter.addAction("com.skplanet.adf.photopunch.export.send_tictoc");
        intentFilter.addAction("com.cysanix.adf.photopunch.imagedownload.finished");
        intentFilter.addAction("com.skplanet.adf.photopunch.export.copy_url");
        AppUtils.registerAppReceiver(this, receiver, intentFilter);

        // Tracked last, after pageName may have been switched to "SHARE".
        AnalyticsUtils.getInstance().trackPage(pageName);
    }

    @Override
    protected void onDestroy() {
        LogU.d(tag, "onDestroy");
        // The view tree is recycled before the receiver is removed and the activity is torn down.
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK :
                // The activity is finished, and the key is still passed on to the superclass.
                finish();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void showProgress(final boolean visible) {
        // Skipped once the activity is finishing, so no view is changed during teardown.
        if (!this.isFinishing()) {
            if (visible)
                progressBar.setVisibility(View.VISIBLE);
            else
                progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Paged loading is not used on this screen, so this does nothing.
     */
    @Override
    public void showProgressMore(boolean visible) {
    }
}
