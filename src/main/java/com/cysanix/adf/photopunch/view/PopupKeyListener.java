/*
 * Dismisses the popup held in the view's tag on back-key events and returns false, so the event
 * still goes on.
 */
package com.cysanix.adf.photopunch.view;

import android.view.KeyEvent;
import android.view.View;

class PopupKeyListener implements View.OnKeyListener{
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the key code is checked, so both press and release reach dismiss.
		if(KeyEvent.KEYCODE_BACK == event.getKeyCode()){
			PhotoPunchPopup popup = (PhotoPunchPopup) v.getTag();
			if(popup!=null) popup.dismiss();
		}
		return false;
	}
}
