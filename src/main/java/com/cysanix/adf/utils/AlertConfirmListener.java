/*
 * Passes a click on the dialog button it is attached to on to the stored callback as the value 1.
 */
package com.cysanix.adf.utils;

import android.content.DialogInterface;

class AlertConfirmListener implements DialogInterface.OnClickListener {
	final AlertManager alertManager;
	final AlertManager$AlertCallback callback;

	AlertConfirmListener(AlertManager alertManager, AlertManager$AlertCallback callback) {
		this.alertManager = alertManager;
		this.callback = callback;
	}
	
    public void onClick(DialogInterface dialog, int which) {
    	// The which argument is ignored, so any button this listener is set on reports 1.
    	callback.onClicked(1);
    }
}
