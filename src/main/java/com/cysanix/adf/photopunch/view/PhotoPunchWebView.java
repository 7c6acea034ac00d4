/*
 * WebView subclass that configures its own settings, clients and JavaScript bridge on
 * construction, and remembers the URL and POST body of the latest request. Both loadUrl overloads
 * and the String form of postUrl record currentUrl and currentParam before handing off to WebView.
 * Back presses walk the page history and, once it is exhausted, broadcast a finish action instead
 * of falling through to the default key handling.
 */
package com.cysanix.adf.photopunch.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cysanix.adf.utils.LogU;

import java.util.Map;

import org.apache.http.util.EncodingUtils;

public class PhotoPunchWebView extends WebView {

    static String TAG = PhotoPunchWebView.class.getSimpleName();

    /**
     * While true, onTouchEvent swallows every touch; each constructor starts it false.
     */
    private boolean progressShowing;
    private String currentUrl;
    /**
     * Empty after a plain loadUrl; holds the POST parameter string after a postUrl that had
     * parameters.
     */
    private String currentParam;

    public PhotoPunchWebView(final Context context) {
        super(context);

        progressShowing = false;
        initWebView();

    }

    public PhotoPunchWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        progressShowing = false;
        initWebView();
    }

    public PhotoPunchWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        progressShowing = false;
        initWebView();
    }

    private void initWebView() {
        // WebView 초기화

        // Scrollbars overlay the content inside the padded area
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // binding a custom WebViewClient
        this.setWebViewClient(new PhotoPunchWebViewClient(this));

        this.setWebChromeClient(new WebChromeClient());

        WebSettings setting = getSettings();
        setting.setSupportMultipleWindows(true);
        setting.setLightTouchEnabled(false);
        setting.setSaveFormData(true);
        setting.setSupportZoom(false);
        setting.setNeedInitialFocus(false);
        // No caching, and cookies are refused app-wide through the CookieManager singleton rather
        // than for this view alone.
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        CookieManager.getInstance().setAcceptCookie(false);

        // Page scripts reach the WebViewJsBridge instance as window.photopunch.
        addJavascriptInterface(new WebViewJsBridge(this), "photopunch");

    }

    @Override
    public void destroy() {
        super.destroy();
    }

    public String getCurrentParam() {
        return currentParam;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    @Override
    public void loadUrl(String url) {
        currentUrl = url;
        currentParam = "";

        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        currentUrl = url;
        currentParam = "";

        super.loadUrl(url, additionalHttpHeaders);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        LogU.d(TAG, "onKeyDown = " + keyCode);
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // Steps back in history when possible; at the first page it broadcasts the finish
                // action and still reports the key as consumed.
                if (canGoBack()) {
                    goBack();
                } else {
                    getContext().sendBroadcast(new Intent("com.cysanix.adf.photopunch.webview.finish"));
                }
            }
            break;

            default:
                result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean bRet = false;

        // Returning false while progress shows tells the framework the touch was not handled, so
        // WebView neither scrolls nor follows a click.
        if (progressShowing == true) {

            LogU.i(TAG, "onTouchEvent bShowProgress ing.. return false");
        } else {
            bRet = super.onTouchEvent(event);
        }

        return bRet;
    }

    public void postUrl(String url, String postParams) {
        // Null or empty parameters fall back to a GET through loadUrl, which resets currentParam
        // to empty.
        if (postParams == null || postParams.equals("")) {
            loadUrl(url);
        } else {
            currentUrl = url;
            currentParam = postParams;
            // The byte-array postUrl is WebView's own and bypasses the overrides above, so the
            // fields are set here by hand first.
            postUrl(url, EncodingUtils.getBytes(postParams, "BASE64"));

        }
    }
}
