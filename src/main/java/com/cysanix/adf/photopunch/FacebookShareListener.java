/*
 * Receives results of share and like-share posts made with the Facebook SDK and routes each
 * outcome to a runnable on the UI thread. The state object is the tag the request was made with:
 * "share" and "likeshare" choose the analytics event and success runnable. Each callback logs
 * first. Each error kind has its own runnable, and all four hide progress and show the same
 * failure toast.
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

import org.json.JSONObject;

import com.cysanix.adf.photopunch.R;

class FacebookShareListener implements RequestListener {
	final DetailActivity activity;
	
	FacebookShareListener(final DetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onComplete(String response, Object state) {
		LogU.d(activity.tag, "onComplete " + state + ", " + response);
		// A null state ends here with no UI update, so progress stays as it was.
		if (state != null) {
			try {
				PostSuccess ps = new PostSuccess();
				// Invalid JSON throws and falls into the catch below as a failure.
				JSONObject jo = new JSONObject(response);
				JSONParser.parseElement(ps, jo);
				// A reply without an id is treated as an error payload and handled with the
				// login-needed message; progress is hidden directly here, not through a runnable.
				if (ps.id == null) {
					FacebookUtils.handleFacebookError(activity, jo, false, R.string.loginneed);
					activity.showProgress(false);
				} else {
					// Any other state value parses but triggers neither analytics nor a runnable.
					if (state.equals("share")) {
						AnalyticsUtils.getInstance().track("facebook_share");
						activity.runOnUiThread(new DetailShareSuccessRunnable(this, state));
					} else if(state.equals("likeshare")) {
						AnalyticsUtils.getInstance().track("facebook_like");
						activity.runOnUiThread(new LikeShareSuccessRunnable(this, state));
					}
				}
			} catch(Exception e) {
				activity.runOnUiThread(new ShareFacebookErrorRunnable(this, state));
			}
		}
	}

	@Override
	public void onFacebookError(FacebookError e, Object state) {
		LogU.d(activity.tag, "onFacebookError " + state + ", " + e.getLocalizedMessage());
		activity.runOnUiThread(new ShareFacebookErrorRunnable(this, state));
	}

	@Override
	public void onFileNotFoundException(FileNotFoundException e, Object state) {
		LogU.d(activity.tag, "onFileNotFoundException " + state + ", " + e.getLocalizedMessage());
		activity.runOnUiThread(new ShareFileNotFoundRunnable(this, state));
	}

	@Override
	public void onIOException(IOException e, Object state) {
		LogU.d(activity.tag, "onIOException " + state + ", " + e.getLocalizedMessage());
		activity.runOnUiThread(new ShareIoErrorRunnable(this, state));
	}

	@Override
	public void onMalformedURLException(MalformedURLException e, Object state) {
		LogU.d(activity.tag, "onMalformedURLException " + state + ", " + e.getLocalizedMessage());
		activity.runOnUiThread(new ShareMalformedUrlRunnable(this, state));
	}
}
