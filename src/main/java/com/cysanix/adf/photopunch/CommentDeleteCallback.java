/*
 * Receives the server's reply to a comment delete started by CommentDeleteReceiver and hands the
 * outcome to the detail screen's UI thread. A DeleteCommentResponse with result 1 posts a success
 * runnable, and any other reply posts a failure toast runnable.
 */
package com.cysanix.adf.photopunch;

import com.cysanix.adf.photopunch.protocol.DeleteCommentResponse;
import com.cysanix.adf.utils.http.HttpCallback;
import com.cysanix.adf.utils.http.ProtocolException;
import com.cysanix.adf.utils.http.ProtocolResponse;

class CommentDeleteCallback implements HttpCallback {

	/**
	 * Later runnables reach the owning DetailActivity through receiver.activity.
	 */
	final CommentDeleteReceiver receiver;
	CommentDeleteCallback(final CommentDeleteReceiver receiver) {
		this.receiver = receiver;
	}

	/**
	 * Cancellation and transport exceptions bring no UI feedback; only httpResponse leads to a
	 * toast.
	 */
	@Override
	public void httpCancel() {
	}

	@Override
	public void httpException(ProtocolException e) {
	}

	@Override
	public void httpResponse(ProtocolResponse response) {
		if (response != null && response instanceof DeleteCommentResponse
				&& 1 == ((DeleteCommentResponse)response).result) {
			receiver.activity.runOnUiThread(new CommentDeleteSuccessRunnable(this, (DeleteCommentResponse)response));
		} else {
			receiver.activity.runOnUiThread(new CommentDeleteFailedRunnable(this));
		}
	}
}
