/*
 * Turns each outcome of a Facebook post request into a message on AddMoreActivity. A response
 * counts as a success only when it parses as JSON whose id field is filled; then the activity
 * result is set to RESULT_OK and an analytics event is tracked. Every other path, including each
 * error callback, logs and shows the same failure message.
 */
package com.cysanix.adf.photopunch;

import android.app.Activity;

import com.facebook.android.AsyncFacebookRunner.RequestListener;
import com.facebook.android.FacebookError;
import com.cysanix.adf.photopunch.utils.sns.facebook.PostSuccess;
import com.cysanix.adf.utils.AnalyticsUtils;
import com.cysanix.adf.utils.LogU;
import com.cysanix.adf.utils.jsonparser.JSONParser;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import com.cysanix.adf.photopunch.R;

import org.json.JSONObject;

class FacebookPostListener implements RequestListener {
	final AddMoreActivity activity;
	
	FacebookPostListener(AddMoreActivity activity) {
		this.activity = activity;
	}
	
	public void showMessage(int resId) {
		// Posted through runOnUiThread so the message runs on the UI thread whichever thread
		// delivers the callback.
		activity.runOnUiThread(new ToastAndFinishRunnable(this, resId));
	}
	
	@Override
	public void onComplete(final String response, final Object state) {
		LogU.d(AddMoreActivity.TAG, response);
		
		try {
			PostSuccess ps = new PostSuccess();
			JSONParser.parseElement(ps, new JSONObject(response));
			
			// A reply that parses but has no id is still treated as a failed post.
			if(ps.id != null) {
				activity.setResult(Activity.RESULT_OK);
				showMessage(R.string.postcomplete_message);
				
				// track facebook post
				AnalyticsUtils.getInstance().track("facebook_upload");
			} else {
				showMessage(R.string.post_facebook_failed_message);
			}
		}
		catch(Exception e) {
			// Malformed JSON lands here; the raw response is logged rather than the exception.
			LogU.e(AddMoreActivity.TAG, response);
			showMessage(R.string.post_facebook_failed_message);
		}
	}

	@Override
	public void onFacebookError(FacebookError e, Object state) {
		LogU.e(AddMoreActivity.TAG, e.getMessage());
		showMessage(R.string.post_facebook_failed_message);
	}

	@Override
	public void onFileNotFoundException(FileNotFoundException e, Object state) {
		LogU.e(AddMoreActivity.TAG, e.getMessage());
		showMessage(R.string.post_facebook_failed_message);
	}

	@Override
	public void onIOException(IOException e, Object state) {
		LogU.e(AddMoreActivity.TAG, e.getMessage());
		showMessage(R.string.post_facebook_failed_message);
	}

	@Override
	public void onMalformedURLException(MalformedURLException e, Object state) {
		LogU.e(AddMoreActivity.TAG, e.getMessage());
		showMessage(R.string.post_facebook_failed_message);
	}
}
