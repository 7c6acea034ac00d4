/*
 * Handles the response to a Facebook post made from ExportActivity. A completed response is parsed
 * into PostSuccess. No id sends the JSON to the shared error handler; an id with the "share" state
 * records analytics and posts ShareSuccessRunnable to the UI thread. Each error callback logs and
 * posts its own runnable, and those runnables act only for the "share" state.
 */
package com.cysanix.adf.photopunch;

import com.facebook.android.AsyncFacebookRunner.RequestListener;
import com.facebook.android.FacebookError;
import com.cysanix.adf.photopunch.utils.FacebookUtils;
import com.cysanix.adf.photopunch.utils.sns.facebook.PostSuccess;
import com.cysanix.adf.utils.AnalyticsUtils;
import com.cysanix.adf.utils.LogU;
import com.cysanix.adf.utils.jsonparser.JSONParser;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import com.cysanix.adf.photopunch.R;

import org.json.JSONObject;

class ExportFacebookListener implements RequestListener {
	final ExportActivity	exportActivity;
	
	ExportFacebookListener(ExportActivity ea) {
		exportActivity = ea;
	}
	
	@Override
	public void onComplete(String response, Object state) {
		LogU.d(ExportActivity.tag, "onComplete " + state + ", " + response);
		// With a null state the response is only logged.
		if(null != state) {
			try {

				PostSuccess record = new PostSuccess();
				JSONObject jsonResult = new JSONObject(response);
				JSONParser.parseElement(record, jsonResult);

				// Without an id the post counts as failed: the JSON goes to handleFacebookError
				// with the login-needed message, and progress is hidden here directly.
				if(null == record.id) {
					FacebookUtils.handleFacebookError(this.exportActivity, jsonResult, false, R.string.loginneed);
					this.exportActivity.showProgress(false);
				} 
				else {
					// Only the "share" state gives analytics and the success toast; any other
					// state with an id does nothing further.
					if(state.equals("share")) {
						AnalyticsUtils.getInstance().track("facebook_share");
						this.exportActivity.runOnUiThread(new ShareSuccessRunnable(this, state));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A parse failure reaches the UI through the same runnable as a Facebook error.
				this.exportActivity.runOnUiThread(new FacebookErrorShareRunnable(this, state));
			}
		}
	}

	@Override
	public void onFacebookError(FacebookError e, Object state) {
		LogU.d(ExportActivity.tag, "onFacebookError " + state + ", " + e.getLocalizedMessage());
		
		this.exportActivity.runOnUiThread(new FacebookErrorShareRunnable(this, state));
	}
	
	@Override
	public void onFileNotFoundException(FileNotFoundException e, Object state) {
		LogU.d(ExportActivity.tag, "onFileNotFoundException " + state + ", " + e.getLocalizedMessage());
		this.exportActivity.runOnUiThread(new FileNotFoundShareRunnable(this, state));
	}

	@Override
	public void onIOException(IOException e, Object state) {
		LogU.d(ExportActivity.tag, "onIOException " + state + ", " + e.getLocalizedMessage());
		this.exportActivity.runOnUiThread(new IoFailShareRunnable(this, state));
	}

	@Override
	public void onMalformedURLException(MalformedURLException e, Object state) {
		LogU.d(ExportActivity.tag, "onMalformedURLException " + state + ", " + e.getLocalizedMessage());
		this.exportActivity.runOnUiThread(new MalformedUrlShareRunnable(this, state));
	}

}
