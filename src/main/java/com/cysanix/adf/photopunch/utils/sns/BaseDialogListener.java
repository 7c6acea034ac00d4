package com.cysanix.adf.photopunch.utils.sns;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;

/**
 * Skeleton base class for DialogListeners, providing default error 
 * handling. Applications should handle these error conditions.
 *
 */
public abstract class BaseDialogListener implements DialogListener {

	/**
	 * Default handling only prints the stack trace and ignores cancel; subclasses override these
	 * to actually react to SDK or dialog errors.
	 */
	@Override
	public void onFacebookError(FacebookError e) {
		e.printStackTrace();
	}

	@Override
	public void onError(DialogError e) {
		e.printStackTrace();
	}

	@Override
	public void onCancel() {

	}

}
