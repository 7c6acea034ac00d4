/*
 * Posts one comment to the server on a background thread and appends the returned comment to the
 * detail screen's list. The three string parameters passed to execute go straight to the protocol
 * call. The activity's progress indicator is shown before the request and hidden on completion or
 * cancellation. A failed or unexpected reply logs an error and, if the screen has focus, shows a
 * network-error popup.
 */
package com.cysanix.adf.photopunch;

import android.os.AsyncTask;

import com.cysanix.adf.photopunch.protocol.CommentResponse;
import com.cysanix.adf.photopunch.protocol.item.Comments;
import com.cysanix.adf.photopunch.utils.PhotoPunchProtocolUtils;
import com.cysanix.adf.photopunch.view.PhotoPunchPopup;
import com.cysanix.adf.utils.LogU;
import com.cysanix.adf.utils.http.ProtocolException;
import com.cysanix.adf.utils.http.ProtocolResponse;

import com.cysanix.adf.photopunch.R;

class CommentTask extends AsyncTask {
    final DetailActivity activity;

	CommentTask(DetailActivity a) {
		this.activity = a;
	}

	/**
	 * Expects at least three strings, used in order as the comment call's first three arguments; a
	 * ProtocolException is swallowed, so failure reaches handleResponse as null.
	 */
	protected ProtocolResponse requestComment(String... params) {
		ProtocolResponse response = null;
        try {
            response = PhotoPunchProtocolUtils.getInstance().comment(params[0], params[1], params[2], null);
        } catch (ProtocolException e) {
        }
	
		return response;
	}
	
	protected void handleResponse(ProtocolResponse result) {
		super.onPostExecute(result);
		
		// Cleared before branching so the indicator goes away on both success and failure.
		activity.showProgress(false);
		
		if( result != null && result instanceof CommentResponse )
		{		
			Comments comments = ((CommentResponse) result).comments;
			// Inserting at index getCount appends the new comment after the existing rows.
			activity.currentAdapter.addDataAtIndex(comments, activity.currentAdapter.getCount());
			activity.currentAdapter.notifyDataSetChanged();
			
			// Uses the server's comment count, not a local increment.
			DetailActivity.refreshCommentCount(activity, ((CommentResponse)result).commentCount);

            // Scrolls to the last row, which is the comment just appended.
            activity.getListView().setSelection(activity.currentAdapter.getCount() - 1);
		}
		else
		{
            LogU.e(activity.TAG, "result is not a CommentResponse");

            // The popup is skipped when the activity has lost window focus.
            if(activity.hasWindowFocus()){
                PhotoPunchPopup.createOKPopup(R.string.notice_title, R.array.networkerror_message_array, null).show(activity);
            }
		}
		
		
	}


	@Override
	protected Object doInBackground(Object[] params) {
		return requestComment((String[])params);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		activity.showProgress(false);
		// Same cleanup as a finished request, so the UI is not left busy.
		activity.hideCommentInput();
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResponse((ProtocolResponse)result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.showProgress(true);
		// The input is hidden before the request starts, so it cannot be submitted again while one
		// is running.
		activity.hideCommentInput();
	}
}
