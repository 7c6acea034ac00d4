/*
 * Handles the outcome of an asynchronous Facebook logout request. A completed call is only logged
 * under LoginManager's tag. A Facebook error is shown to the user as a long toast. The I/O,
 * missing-file and bad-URL callbacks do nothing.
 */
package com.cysanix.adf.photopunch.utils;

import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.FacebookError;
import com.cysanix.adf.utils.AlertManager;
import com.cysanix.adf.utils.LogU;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

class FacebookLogoutListener implements AsyncFacebookRunner.RequestListener {
	
	final LoginManager loginManager;
	
	FacebookLogoutListener(LoginManager lm) {
		loginManager = lm;
	}

	public void onComplete(String response, Object state) {
		LogU.d(LoginManager.logTag, "facebook logout ok." + response);
	}

	public void onIOException(IOException e, Object state) {
	}

	public void onFileNotFoundException(FileNotFoundException e, Object state) {
	}

	public void onMalformedURLException(MalformedURLException e, Object state) {
	}

	public void onFacebookError(FacebookError e, Object state) {
		// The toast text is the error's localized message, and it goes through the shared
		// AlertManager.
		AlertManager.getInstance().showToast(e.getLocalizedMessage(), Toast.LENGTH_LONG);
	}
}
