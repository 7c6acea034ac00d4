/*
 * Posted to the UI thread after a Facebook error or a parse failure on a share. If the export
 * activity is not finishing and the state is "share", it hides progress and, while the window has
 * focus, shows the share-failure toast.
 */
package com.cysanix.adf.photopunch;

import android.widget.Toast;
import com.cysanix.adf.utils.AlertManager;

import com.cysanix.adf.photopunch.R;

class FacebookErrorShareRunnable implements Runnable {
	final ExportFacebookListener			listener;
	final Object							state;
	
	FacebookErrorShareRunnable(ExportFacebookListener el, Object s) {
		listener = el;
		state = s;
	}
	
	@Override
	public void run() {
		if(!listener.exportActivity.isFinishing()) {
			if(null != state && state.equals("share")) {
				this.listener.exportActivity.showProgress(false);

				if(this.listener.exportActivity.hasWindowFocus()) {
					AlertManager.getInstance().showToast(R.string.sns_share_fail_message, Toast.LENGTH_LONG);
				}
			}
		}
	}
}
