/*
 * Runs the intro's delayed step: it optionally opens the detail screen and then closes the intro.
 * The intent passed in decides whether to open the detail screen.
 */
package com.cysanix.adf.photopunch;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class IntroHandler extends Handler{
	
	final IntroActivity activity;
	final Intent intent;
	
	IntroHandler(IntroActivity activity, Intent intent){
		this.activity = activity;
		this.intent = intent;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// A message arriving after the intro has started closing does nothing, so no second screen
		// is launched.
		if (activity.isFinishing()) {
			return;
		}
		// When opened from a notification, the board id is passed on to DetailActivity. The intro
		// finishes in both cases.
		if (intent.getBooleanExtra("com.cysanix.adf.photopunch.detail.notification", false)) {
			Intent startActivity = new Intent(activity, DetailActivity.class);
			startActivity.putExtra("com.cysanix.adf.photopunch.detail.boardid", intent.getStringExtra("com.cysanix.adf.photopunch.detail.boardid"));
			activity.startActivity(startActivity);
		}
		activity.finish();
	}
}
