/*
 * Maps taps on the horizontal and vertical flip buttons to two distinct broadcasts with no extras,
 * telling the buttons apart by view id. Any other view only logs an error.
 */
package com.cysanix.adf.photopunch.view;

import android.content.Intent;
import android.view.View;

import com.cysanix.adf.utils.LogU;

import com.cysanix.adf.photopunch.R;

class EditFlipClickListener implements View.OnClickListener {

	final EditFlipView flipView;

	EditFlipClickListener(EditFlipView flipView) {
		this.flipView = flipView;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_flip_horizontal) {
			Intent broadcastIntent = new Intent("com.cysanix.adf.photopunch.flip_h_select");
			flipView.getContext().sendBroadcast(broadcastIntent);
		} else if (v.getId() == R.id.button_flip_vertical) {
			Intent broadcastIntent = new Intent("com.cysanix.adf.photopunch.flip_v_select");
			flipView.getContext().sendBroadcast(broadcastIntent);
		} else {
			LogU.e(EditFlipView.LOG_TAG, "onclick listener error!!");
		}
	}

}
