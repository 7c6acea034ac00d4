/*
 * Shows one terms document. startActivity puts the index into an "index" extra. onCreate reads it
 * back, defaulting to 0, uses it to pick a title and a bundled asset page from two parallel
 * arrays, and loads that page into a WebView.
 */
package com.cysanix.adf.photopunch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.cysanix.adf.photopunch.R;

public class TermDetailActivity extends Activity {

    String[] titles = new String[] {"서비스 이용약관", "개인정보 취급 방침", "개인정보 수집 이용"};
    /**
     * Parallel to titles: one index picks both a heading and its page from the app's assets.
     */
    String[] urls = new String[] {
        "file:///android_asset/photopunch_service.html",
        "file:///android_asset/photopunch_private1.html",
        "file:///android_asset/photopunch_private2.html"};

    public static void startActivity(Context context, int index) {
        Intent intent = new Intent(context, TermDetailActivity.class);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.term_detail);

        TextView titleTextView = (TextView) findViewById(R.id.tv_title);
        Button close_bt = (Button) findViewById(R.id.bt_back);
        WebView webView = (WebView) findViewById(R.id.webview);

        int index = 0;
        Intent intent = getIntent();
        if (intent != null) {
            // A missing intent or extra falls back to 0. Any index outside 0 to 2 throws
            // ArrayIndexOutOfBoundsException on the lookups below.
            index = intent.getIntExtra("index", 0);
        }
        String title = titles[index];
        String url = urls[index];

        titleTextView.setText(title);
        webView.loadUrl(url);
        close_bt.setOnClickListener(new TermDetailCloseListener(this));
    }
}
