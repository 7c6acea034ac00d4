/*
 * Opens the comment input after a comment tap. It selects the last list row, shows the bottom
 * buttons, comment view and edit field, then requests focus. If focus moves,
 * DetailFocusChangeListener hides the buttons again and raises the keyboard.
 */
package com.cysanix.adf.photopunch;

import android.view.View;

class DetailScrollToBottomRunnable implements Runnable {
	
	final DetailClickListener clickListener;
	
	DetailScrollToBottomRunnable(final DetailClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	@Override
	public void run() {
		// An empty adapter gives a selection index of -1.
		clickListener.activity.getListView().setSelection(clickListener.activity.currentAdapter.getCount() - 1);
		clickListener.activity.bottomButtons.setVisibility(View.VISIBLE);
		clickListener.activity.commentView.setVisibility(View.VISIBLE);
		clickListener.activity.commentEditText.setVisibility(View.VISIBLE);
		clickListener.activity.commentEditText.requestFocus();
	}

}
