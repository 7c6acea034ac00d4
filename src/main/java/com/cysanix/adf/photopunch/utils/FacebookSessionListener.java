/*
 * Reacts to Facebook session events. Logout begin, logout finish and auth failure are only logged
 * under FacebookUtils.TAG. A successful authorization saves the facebook object held by
 * FacebookUtils through SessionStore, using the application context.
 */
package com.cysanix.adf.photopunch.utils;

import com.cysanix.adf.photopunch.utils.sns.SessionEvents;
import com.cysanix.adf.photopunch.utils.sns.SessionStore;
import com.cysanix.adf.utils.AppUtils;
import com.cysanix.adf.utils.LogU;

class FacebookSessionListener implements SessionEvents.AuthListener, SessionEvents.LogoutListener  {

	final FacebookUtils facebookUtils;
	
	FacebookSessionListener(FacebookUtils util) {
		facebookUtils = util;
	}
	
	public void onLogoutBegin() {
		LogU.d(FacebookUtils.TAG, "onLogoutBegin");
	}

	public void onLogoutFinish() {
		LogU.d(FacebookUtils.TAG, "onLogoutFinish");
	}

	public void onAuthSucceed() {
		LogU.d(FacebookUtils.TAG, "onAuthSucceed");
		
		// The facebook field is read when the callback fires, so whatever session it holds at that
		// moment is what gets saved.
		SessionStore.saveFacebook(facebookUtils.facebook, AppUtils.getApplicationContext());
	}

	public void onAuthFail(String error) {
		LogU.d(FacebookUtils.TAG, "onAuthFail: " + error);
	}	
}
