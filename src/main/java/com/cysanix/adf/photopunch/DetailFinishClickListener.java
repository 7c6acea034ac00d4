/*
 * Closes the detail screen with RESULT_OK and a boolean extra holding activity.modified. This
 * tells the caller whether a lock, like or comment action was used here.
 */
package com.cysanix.adf.photopunch;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class DetailFinishClickListener implements View.OnClickListener {

	final DetailActivity activity;
	
	DetailFinishClickListener(final DetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent resultIntent = new Intent();
		resultIntent.putExtra("com.cysanix.adf.photopunch.detail.modified", activity.modified);
		activity.setResult(Activity.RESULT_OK, resultIntent);
		activity.finish();
	}
}
