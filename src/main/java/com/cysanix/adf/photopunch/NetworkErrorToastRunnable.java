/*
 * Shows a short network-error toast for the web search screen when run on the UI thread; run does
 * not read the stored activity.
 */
package com.cysanix.adf.photopunch;

import android.widget.Toast;

import com.cysanix.adf.utils.AlertManager;

import com.cysanix.adf.photopunch.R;

class NetworkErrorToastRunnable implements Runnable {

	final WebSearchActivity activity;
	
	NetworkErrorToastRunnable(final WebSearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		AlertManager.getInstance().showToast(R.string.networkerror_message, Toast.LENGTH_SHORT);				
	}

}
