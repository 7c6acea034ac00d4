/*
 * Drives PhotoPunchWebViewActivity from broadcast actions. The finish action closes it, and the
 * page start, finish and error actions toggle the progress bar unless the activity is finishing;
 * an error also logs its code and description. login.needed starts the Facebook login.
 * login.success re-posts the current page with the new userid put into its POST parameters, or
 * reloads it when there are none.
 */
package com.cysanix.adf.photopunch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cysanix.adf.photopunch.utils.LoginManager;
import com.cysanix.adf.photopunch.utils.PhotoPunchConstants;
import com.cysanix.adf.utils.LogU;

class WebViewBroadcastReceiver extends BroadcastReceiver {
    final PhotoPunchWebViewActivity activity;

    WebViewBroadcastReceiver(PhotoPunchWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if("com.cysanix.adf.photopunch.webview.finish".equals(action)) {
            activity.finish();
        } else if("com.cysanix.adf.photopunch.webview.pagefinished".equals(action)) {
            // The isFinishing check leaves the progress bar untouched once the activity is
            // closing.
            if(!activity.isFinishing()) {
                activity.progressBar.setVisibility(View.GONE);
            }

        } else if("com.cysanix.adf.photopunch.webview.pagestarted".equals(action)) {
            if(!activity.isFinishing()) {
                activity.progressBar.setVisibility(View.VISIBLE);
            }

        } else if("com.cysanix.adf.photopunch.webview.pageerror".equals(action)) {
            if(!activity.isFinishing()) {
                activity.progressBar.setVisibility(View.GONE);
            }

            // The error code defaults to 0 when absent. A missing description is concatenated as
            // the text "null".
            int errorCode = intent.getIntExtra("com.cysanix.adf.photopunch.network.errorcode", 0);
            String errorDesc = intent.getStringExtra("com.cysanix.adf.photopunch.network.errordescription");
            LogU.d(PhotoPunchWebViewActivity.TAG, "ACTION_WEBVIEW_PAGE_ERROR : code=" + errorCode + ", desc=" + errorDesc);

        } else if("com.cysanix.photopunch.login.needed".equals(action)) {
            // This action string lacks the adf segment that the other actions have, so senders
            // must use exactly this string.
            LoginManager.getInstance().login(activity, PhotoPunchConstants.FACEBOOK_ACTIVITY_CODE);
        } else if("com.cysanix.adf.photopunch.login.success".equals(action)) {

            // The current URL and parameters are captured first so the page can be posted again
            // after the history is cleared.
            String prevUrl = activity.webView.getCurrentUrl();
            String prevParam = activity.webView.getCurrentParam();
            String newParam = prevParam;
            if(prevParam != null && !prevParam.equals("")) {
                // Replaces the text after "userid=" up to the next "&". For example,
                // "a=1&userid=old&b=2" with userid 77 gives start 4 and end 14, so the result is
                // "a=1&userid=" + "77" + "&b=2".
                int userIdStart = prevParam.indexOf("userid=");
                // When "userid=" does not occur, newParam stays equal to prevParam and the page is
                // re-posted unchanged.
                if(userIdStart >= 0) {
                    int userIdEnd = prevParam.indexOf("&", userIdStart+1);
                    if(userIdEnd >= 0) {
                        newParam = prevParam.substring(0, userIdStart + "userid=".length()) +
                        LoginManager.getInstance().userid + prevParam.substring(userIdEnd);
                    } else {
                        // With no "&" after it, everything from the value to the end is replaced,
                        // so "userid=old" becomes "userid=77".
                        newParam = prevParam.substring(0, userIdStart + "userid=".length()) +
                                LoginManager.getInstance().userid;
                    }
                }

                // The history is cleared before reloading in both branches.
                activity.webView.clearHistory();
                activity.webView.postUrl(prevUrl, newParam);
            } else {
                // With null or empty parameters there is nothing to rewrite, so the current page
                // is simply reloaded.
                activity.webView.clearHistory();
                activity.webView.reload();
            }
        }
    }
}
