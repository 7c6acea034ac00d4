/*
 * Stand-in for the GCM client library's GCMBroadcastReceiver (com.google.android.gcm, not served by
 * any registry), which the manifest names: hands GCM's REGISTRATION and RECEIVE intents to the app's
 * <package>.GCMIntentService.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		GCMBaseIntentService.runIntentInService(context, intent, getGCMIntentServiceClassName(context));
	}

	/** The service that handles the intents: <package>.GCMIntentService. */
	protected String getGCMIntentServiceClassName(Context context) {
		return context.getPackageName() + ".GCMIntentService";
	}
}
