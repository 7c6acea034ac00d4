/*
 * When run, shows a long toast for a string resource id, so the toast can be queued as a Runnable.
 */
package com.cysanix.adf.photopunch.utils;

import android.widget.Toast;

import com.cysanix.adf.utils.AlertManager;

final class ToastRunnable implements Runnable {
	
	final int messageResId;
	
	ToastRunnable(int id) {
		messageResId = id;
	}

	public void run() {
		AlertManager.getInstance().showToast(messageResId, Toast.LENGTH_LONG);
	}
}
