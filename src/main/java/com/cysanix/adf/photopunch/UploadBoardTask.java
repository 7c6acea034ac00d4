/*
 * Uploads the new board from AddMoreActivity in the background and reacts on the UI thread.
 * doInBackground returns an UploadBoardResponse, null, or the ProtocolException caught during the
 * upload, and onPostExecute tells these apart. An exception or null shows a network-error popup;
 * result 1 either hands off to sharing, or shows a toast and closes with RESULT_OK; any other
 * result shows a failure toast. The progress shown in onPreExecute is hidden on cancel, and on the
 * non-sharing end paths only while the window has focus.
 */
package com.cysanix.adf.photopunch;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.cysanix.adf.photopunch.protocol.UploadBoardResponse;
import com.cysanix.adf.photopunch.protocol.item.Openshots;
import com.cysanix.adf.photopunch.utils.BitlyAndroid;
import com.cysanix.adf.photopunch.utils.PhotoPunchAppUtils;
import com.cysanix.adf.photopunch.utils.PhotoPunchProtocolUtils;
import com.cysanix.adf.photopunch.view.PhotoPunchPopup;
import com.cysanix.adf.utils.AlertManager;
import com.cysanix.adf.utils.AnalyticsUtils;
import com.cysanix.adf.utils.LogU;
import com.cysanix.adf.utils.http.ProtocolException;
import com.skplanet.rol.CropMethod;
import com.skplanet.rol.TranscodeMethod;

import java.util.ArrayList;

import com.cysanix.adf.photopunch.R;

class UploadBoardTask extends AsyncTask<Void, Void, Object> {
	final AddMoreActivity activity;
	
	UploadBoardTask(final AddMoreActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected Object doInBackground(Void... params) {
		return uploadBoard(params);
	}

	@Override
	protected void onCancelled() {
		activity.showProgress(false);
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Object result) {
		UploadBoardResponse res = null;
		// The exception comes back as the result rather than being thrown, so the UI thread can
		// report it here.
		if (result != null && result instanceof ProtocolException) {
			LogU.e(AddMoreActivity.TAG, "ProtocolException occured!! " + "(message: " + ((ProtocolException)result).getMessage() + ")");
			if (activity.hasWindowFocus()) {
				PhotoPunchPopup.createOKPopup(R.string.notice_title, R.array.networkerror_message_array, null)
					.show(activity);
				activity.showProgress(false);
			}
		} else {
			res = (UploadBoardResponse)result;
			if (res != null) {
				if (1 == res.result) {
					// When sharing, progress stays on; activity.shareUrl gets an image URL that
					// generateSSizeImageURL builds from the response's image field with FIT
					// cropping.
					if (activity.shareToFacebook) {
						String sUrl = PhotoPunchAppUtils.generateSSizeImageURL(((UploadBoardResponse)result).image, CropMethod.FIT, TranscodeMethod.LEGACY);
						activity.shareUrl(sUrl);
					} else {
						// The toast shows regardless of focus, but the result is set and the
						// activity finished only while it has window focus.
						AlertManager.getInstance().showToast(R.string.postcomplete_message, Toast.LENGTH_LONG);
						if (activity.hasWindowFocus()) {
							activity.showProgress(false);
							activity.setResult(Activity.RESULT_OK);
							activity.finish();
						}
					}
				} else {
					if (activity.hasWindowFocus()) {
						AlertManager.getInstance().showToast(R.string.postfailed_message, Toast.LENGTH_LONG);
						activity.showProgress(false);
					}
				}
			} else {
				if (activity.hasWindowFocus()) {
					PhotoPunchPopup.createOKPopup(R.string.notice_title, R.array.networkerror_message_array, null)
						.show(activity);
					activity.showProgress(false);
				}
				return;
			}
			super.onPostExecute(result);
		}
	}

	@Override
	protected void onPreExecute() {
		activity.showProgress(true);
		super.onPreExecute();
	}
	
	protected Object uploadBoard(Void... params) {
		UploadBoardResponse res;
		// isPublic chooses the visibility string sent with the upload.
		String visibility = activity.isPublic ? "PUBLIC" : "PRIVATE";
		try {
			// An empty hashtag list is sent; no tags are gathered here.
			ArrayList<Openshots> hashtags = new ArrayList<Openshots>();
			res = (UploadBoardResponse) PhotoPunchProtocolUtils.getInstance().uploadContent(visibility, activity.imagePath, activity.imagePath, activity.description, hashtags, null);
			// A null response skips analytics and link shortening and reaches onPostExecute as
			// null, which shows the network-error popup.
			if (res != null) {
				AnalyticsUtils.getInstance().track("uploadimage");
				if (activity.shareToFacebook) {
					try {
						// If shortening throws for any reason, the full res.url is kept as
						// shortUrl.
						activity.shortUrl = new BitlyAndroid().getShortUrl(res.url);
					} catch (Exception e) {
						e.printStackTrace();
						activity.shortUrl = res.url;
					}
				}
			}
		} catch (ProtocolException e) {
			return e;
		}
		return res;
	}
}
