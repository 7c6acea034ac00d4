/*
 * Turns a comment-delete broadcast into a server delete request. It passes itself to
 * CommentDeleteCallback so the later runnables can reach the DetailActivity.
 */
package com.cysanix.adf.photopunch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cysanix.adf.photopunch.utils.PhotoPunchProtocolUtils;

class CommentDeleteReceiver extends BroadcastReceiver {

	final DetailActivity activity;
	
	CommentDeleteReceiver(final DetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts that arrive while the activity lacks window focus are dropped, so no request
		// is sent.
		if (activity.hasWindowFocus()) {
			String action = intent.getAction();
			if ("com.cysanix.adf.photopunch.comment.delete".equals(action)) {
				// The id is forwarded as it is, including null when the extra is absent.
				String id = intent.getStringExtra("com.cysanix.adf.photopunch.comment.id.key");
				PhotoPunchProtocolUtils.getInstance().deleteComment(id, new CommentDeleteCallback(this));
			}
		}
	}
}
