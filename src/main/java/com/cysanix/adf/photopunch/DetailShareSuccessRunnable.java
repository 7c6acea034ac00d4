/*
 * Finishes a successful plain share on the UI thread. Unless the activity is finishing or the
 * state is null or not "share", it hides the progress indicator, then shows a completion toast if
 * the window still has focus.
 */
package com.cysanix.adf.photopunch;

import android.widget.Toast;

import com.cysanix.adf.utils.AlertManager;

import com.cysanix.adf.photopunch.R;

class DetailShareSuccessRunnable implements Runnable {
	final FacebookShareListener listener;
	final Object state;
	
	DetailShareSuccessRunnable(final FacebookShareListener listener, final Object state) {
		this.listener = listener;
		this.state = state;
	}
	
	@Override
	public void run() {
		if (!listener.activity.isFinishing() && state != null) {
			if (state.equals("share")) {
				listener.activity.showProgress(false);
				if (listener.activity.hasWindowFocus()) {
					AlertManager.getInstance().showToast(R.string.postcomplete_message, Toast.LENGTH_LONG);
				}
			}
		}		
	}
}
