/*
 * Default handlers for the failure callbacks of asynchronous Facebook requests. Each one logs the
 * exception message under the "Facebook" tag and then prints the stack trace. The state argument
 * is ignored. Subclasses still supply the success callback and may override any of these handlers.
 */
package com.cysanix.adf.photopunch.utils.sns;

import com.facebook.android.AsyncFacebookRunner.RequestListener;
import com.facebook.android.FacebookError;
import com.cysanix.adf.utils.LogU;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Skeleton base class for RequestListeners, providing default error 
 * handling. Applications should handle these error conditions.
 *
 */
public abstract class BaseRequestListener implements RequestListener {

	@Override
	public void onFacebookError(FacebookError e, final Object state) {
		LogU.e("Facebook", e.getMessage());
		e.printStackTrace();
	}

	@Override
	public void onFileNotFoundException(FileNotFoundException e, final Object state) {
		LogU.e("Facebook", e.getMessage());
		e.printStackTrace();
	}

	@Override
	public void onIOException(IOException e, final Object state) {
		LogU.e("Facebook", e.getMessage());
		e.printStackTrace();
	}

	@Override
	public void onMalformedURLException(MalformedURLException e, final Object state) {
		LogU.e("Facebook", e.getMessage());
		e.printStackTrace();
	}

}
