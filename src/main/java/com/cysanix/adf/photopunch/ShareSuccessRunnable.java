/*
 * Posted to the UI thread after a successful share. If the export activity is not finishing and
 * the state is "share", it hides progress, marks the Facebook export option complete in the
 * adapter and, while the window has focus, shows the post-complete toast.
 */
package com.cysanix.adf.photopunch;

import android.widget.Toast;
import com.cysanix.adf.utils.AlertManager;

import com.cysanix.adf.photopunch.R;

class ShareSuccessRunnable implements Runnable {
	final ExportFacebookListener			listener;
	final Object							state;
	
	ShareSuccessRunnable(ExportFacebookListener el, Object s) {
		listener = el;
		state = s;
	}
	
	@Override
	public void run() {
		if(!listener.exportActivity.isFinishing()) {
			if(null != state && state.equals("share")) {
				this.listener.exportActivity.showProgress(false);
				this.listener.exportActivity.adapter.setComplete("com.skplanet.adf.photopunch.export.send_facebook");

				if(this.listener.exportActivity.hasWindowFocus()) {
					AlertManager.getInstance().showToast(R.string.postcomplete_message, Toast.LENGTH_LONG);
				}
			}
		}
	}
}
