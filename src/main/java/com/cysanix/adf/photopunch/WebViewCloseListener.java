/*
 * Closes PhotoPunchWebViewActivity on a click from any view, without checking the view id.
 */
package com.cysanix.adf.photopunch;

import android.view.View;

class WebViewCloseListener implements View.OnClickListener {
    final PhotoPunchWebViewActivity activity;

    WebViewCloseListener(PhotoPunchWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
