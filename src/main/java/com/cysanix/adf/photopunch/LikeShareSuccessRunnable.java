/*
 * Finishes a successful like-share on the UI thread after FacebookShareListener posts it for state
 * "likeshare". It hides the progress indicator and, if the window still has focus, shows the
 * confirmation toast. It does nothing when the activity is finishing or the state is null.
 */
package com.cysanix.adf.photopunch;

import android.widget.Toast;

import com.cysanix.adf.utils.AlertManager;

import com.cysanix.adf.photopunch.R;

class LikeShareSuccessRunnable implements Runnable {
	final FacebookShareListener listener;
	final Object state;
	
	LikeShareSuccessRunnable(final FacebookShareListener listener, final Object state) {
		this.listener = listener;
		this.state = state;
	}
	
	@Override
	public void run() {
		if (!listener.activity.isFinishing() && state != null) {
			// Only "likeshare" is handled; "share" success goes to DetailShareSuccessRunnable.
			if (state.equals("likeshare")) {
				listener.activity.showProgress(false);
				if (listener.activity.hasWindowFocus()) {
					AlertManager.getInstance().showToast(R.string.likeshareok, Toast.LENGTH_LONG);
				}
			}
		}
	}
}
