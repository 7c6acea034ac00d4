package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Google Analytics v1's tracker (not served by any registry). It logs the calls that
 * AnalyticsUtils makes and sends nothing.
 */
public class GoogleAnalyticsTracker {
    private static final String TAG = "GoogleAnalyticsTracker";
    private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

    public static GoogleAnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void startNewSession(String accountId, int dispatchPeriod, Context context) {
        Log.d(TAG, "session " + accountId);
    }

    public void stopSession() {
        Log.d(TAG, "session stopped");
    }

    public boolean setCustomVar(int index, String name, String value) {
        return true;
    }

    public void trackEvent(String category, String action, String label, int value) {
        Log.d(TAG, "event " + category + "/" + action + "/" + label + "/" + value);
    }

    public void trackPageView(String page) {
        Log.d(TAG, "page " + page);
    }
}
