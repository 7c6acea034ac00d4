/*
 * Shows a short failure toast for a comment delete. CommentDeleteCallback posts it to the UI
 * thread when the reply is null, of another type, or has a result other than 1.
 */
package com.cysanix.adf.photopunch;

import android.widget.Toast;

import com.cysanix.adf.utils.AlertManager;

import com.cysanix.adf.photopunch.R;

class CommentDeleteFailedRunnable implements Runnable {
	final CommentDeleteCallback callback;
	CommentDeleteFailedRunnable(final CommentDeleteCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void run() {
		AlertManager.getInstance().showToast(R.string.comment_delete_failed, Toast.LENGTH_SHORT);				
	}
}
