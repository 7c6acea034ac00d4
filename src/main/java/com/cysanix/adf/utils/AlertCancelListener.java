/*
 * Passes a click on the dialog button it is attached to on to the stored callback as the value 0.
 */
package com.cysanix.adf.utils;

import android.content.DialogInterface;

class AlertCancelListener implements DialogInterface.OnClickListener {
	final AlertManager alertManager;
	final AlertManager$AlertCallback callback;

	AlertCancelListener(AlertManager alertManager, AlertManager$AlertCallback callback) {
		this.alertManager = alertManager;
		this.callback = callback;
	}
	
    public void onClick(DialogInterface dialog, int which) {
    	// The which argument is ignored, so any button this is set on reports 0.
    	callback.onClicked(0);
    }
}
