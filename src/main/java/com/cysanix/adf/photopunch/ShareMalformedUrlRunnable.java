/*
 * Reports a malformed URL failure from FacebookShareListener on the UI thread. For state "share"
 * or "likeshare", and while the activity is not finishing, it hides progress and shows the common
 * failure toast if the window has focus.
 */
package com.cysanix.adf.photopunch;

import android.widget.Toast;

import com.cysanix.adf.utils.AlertManager;

import com.cysanix.adf.photopunch.R;

class ShareMalformedUrlRunnable implements Runnable {
	final FacebookShareListener listener;
	final Object state;
	
	ShareMalformedUrlRunnable(final FacebookShareListener listener, final Object state) {
		this.listener = listener;
		this.state = state;
	}
	
	@Override
	public void run() {
		if (!listener.activity.isFinishing() && state != null) {
			if (state.equals("likeshare") || state.equals("share")) {
				listener.activity.showProgress(false);
				if (listener.activity.hasWindowFocus()) {
					AlertManager.getInstance().showToast(R.string.sns_share_fail_message, Toast.LENGTH_LONG);
				}
			}
		}
	}
}
