/*
 * Hosts a PhotoPunchWebView that either loads a plain URL or sends a POST request, depending on
 * which intent extras are present. A WebViewBroadcastReceiver is registered in onCreate and
 * unregistered in onDestroy, so the activity hears the page, login and finish actions only while
 * it exists. Facebook authorization results that arrive in onActivityResult are passed on to
 * FacebookUtils. Cookie syncing is started in onResume and stopped in onPause.
 */
package com.cysanix.adf.photopunch;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieSyncManager;

import com.cysanix.adf.photopunch.utils.FacebookUtils;
import com.cysanix.adf.photopunch.utils.PhotoPunchConstants;
import com.cysanix.adf.photopunch.utils.RecycleUtils;
import com.cysanix.adf.photopunch.view.PhotoPunchWebView;
import com.cysanix.adf.utils.AnalyticsUtils;
import com.cysanix.adf.utils.LogU;

import com.cysanix.adf.photopunch.R;

public class PhotoPunchWebViewActivity extends Activity
{
    static final String TAG = PhotoPunchWebViewActivity.class.getSimpleName();

    View progressBar = null;
    PhotoPunchWebView webView = null;
    /**
     * Built when the activity is constructed and given a reference to it; this same instance is
     * registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver = new WebViewBroadcastReceiver(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Facebook authorization result
        if (requestCode == PhotoPunchConstants.FACEBOOK_ACTIVITY_CODE) {
            FacebookUtils.getInstance().authorizeCallback(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.photopunchwebview_activity);

        progressBar = findViewById(R.id.progressBar);

        findViewById(R.id.backbutton).setOnClickListener(new WebViewCloseListener(this));

        webView = (PhotoPunchWebView) findViewById(R.id.webview);

        Intent intent = getIntent();
        String urlString = intent.getStringExtra("com.cysanix.adf.photopunch.webview.url");
        // A missing or empty plain URL selects the POST path, which reads both the POST URL and
        // its parameter string from the intent.
        if (urlString == null || urlString.equals("")) {
            urlString = intent.getStringExtra("com.cysanix.adf.photopunch.webview.post.url");
            String postDataString = intent.getStringExtra("com.cysanix.adf.photopunch.webview.post.param");

            webView.postUrl(urlString, postDataString);
        } else {
            webView.loadUrl(urlString);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cysanix.adf.photopunch.webview.finish");
        filter.addAction("com.cysanix.adf.photopunch.webview.pagefinished");
        filter.addAction("com.cysanix.adf.photopunch.webview.pagestarted");
        filter.addAction("com.cysanix.adf.photopunch.webview.pageerror");
        filter.addAction("com.cysanix.photopunch.login.needed");
        filter.addAction("com.cysanix.adf.photopunch.login.success");
        // The receiver handles these six actions until it is unregistered in onDestroy.
        registerReceiver(receiver, filter);

        // On the POST path urlString now holds the POST URL, so a page view is tracked for either
        // path whenever the URL actually used is non-empty.
        if (urlString != null && !urlString.equals("")) {
            AnalyticsUtils.getInstance().trackPage("webview");
        }
    }

    @Override
    protected void onDestroy() {
        LogU.d(TAG, "onDestroy");

        // The receiver is unregistered before the view tree is recycled, and both happen before
        // super.onDestroy.
        unregisterReceiver(receiver);
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // CookieSyncManager.getInstance throws IllegalStateException unless createInstance was
        // called earlier, so the same precondition applies in onResume.
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    protected void onResume() {
        super.onResume();

        CookieSyncManager.getInstance().startSync();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
