/*
 * Applies a confirmed comment delete on the UI thread. It removes the comment from the adapter,
 * reconciles the activity's comment count with the server's count, and always shows a success
 * toast.
 */
package com.cysanix.adf.photopunch;

import android.widget.Toast;

import com.cysanix.adf.photopunch.adapter.CommentListAdapter;
import com.cysanix.adf.photopunch.protocol.DeleteCommentResponse;
import com.cysanix.adf.utils.AlertManager;

import com.cysanix.adf.photopunch.R;

class CommentDeleteSuccessRunnable implements Runnable {

	final CommentDeleteCallback callback;
	final DeleteCommentResponse response;
	
	CommentDeleteSuccessRunnable(final CommentDeleteCallback callback, final DeleteCommentResponse response) {
		this.callback = callback;
		this.response = response;
	}
	
	@Override
	public void run() {
		// This returns false when no item has the response id; the list and count then stay
		// untouched, but the toast below still shows.
		if (((CommentListAdapter)callback.receiver.activity.currentAdapter).deleteItemById(response.id)) {
			callback.receiver.activity.currentAdapter.notifyDataSetChanged();
			// If the local count minus one matches the server (local 5, server 4), the count is
			// just decremented. Otherwise (local 5, server 2) the adapter is recycled and dropped,
			// the list is reloaded, and the server count is adopted.
			if (callback.receiver.activity.commentCount - 1 != response.commentCount) {
				if (!callback.receiver.activity.currentAdapter.isRecycled()) {
					callback.receiver.activity.currentAdapter.recycle();
					callback.receiver.activity.currentAdapter = null;
				}

				callback.receiver.activity.mLoader.asyncMoreData(true);
				callback.receiver.activity.commentCount = response.commentCount;				
			} else {
				callback.receiver.activity.commentCount--;				
			}
			
			DetailActivity.refreshCommentCount(callback.receiver.activity, callback.receiver.activity.commentCount);
		}
		
		AlertManager.getInstance().showToast(R.string.comment_delete_success, Toast.LENGTH_SHORT);
	}
}
