/*
 * Implements the Facebook SDK's asynchronous request callbacks for requests tied to a
 * FacebookUtils. Every callback body, the success one and each failure type, is empty, so a
 * response or error that reaches this listener has no effect.
 */
package com.cysanix.adf.photopunch.utils;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

class FacebookRequestListener implements AsyncFacebookRunner.RequestListener {

	final FacebookUtils facebookUtils;
	
	/**
	 * Keeps a final reference to the FacebookUtils passed in.
	 */
	FacebookRequestListener(FacebookUtils util) {
		facebookUtils = util;
	}

	public void onComplete(String response, Object state) {
	}

	public void onIOException(IOException e, Object state) {
	}

	public void onFileNotFoundException(FileNotFoundException e, Object state) {
	}

	public void onMalformedURLException(MalformedURLException e, Object state) {
	}

	public void onFacebookError(FacebookError e, Object state) {
	}
	
}
