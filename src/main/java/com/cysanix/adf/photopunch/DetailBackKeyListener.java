/*
 * Handles the back key from the comment edit field. While the comment input is showing, it hides
 * the comment view, restores the bottom buttons and clears the visibility flag; otherwise it does
 * nothing.
 */
package com.cysanix.adf.photopunch;

import android.view.View;

import com.cysanix.adf.widget.CustomEditText.onBackButtonClickListenr;

class DetailBackKeyListener implements onBackButtonClickListenr {
	
	final DetailActivity activity;
	
	DetailBackKeyListener(final DetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onBackKeyClicked() {
		if(true == activity.commentInputVisible) {
			activity.bottomButtons.setVisibility(View.VISIBLE);
			activity.commentView.setVisibility(View.GONE);
			activity.commentInputVisible = false;
		}
	}
}
