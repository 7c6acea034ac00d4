/*
 * When the comment field gains focus, marks the comment input as visible, hides the bottom buttons
 * and asks the input method to show the soft keyboard. Losing focus changes nothing, so hiding is
 * left to DetailBackKeyListener and hideCommentInput.
 */
package com.cysanix.adf.photopunch;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class DetailFocusChangeListener implements View.OnFocusChangeListener {
	final DetailActivity activity;
	DetailFocusChangeListener(final DetailActivity activity) {
		this.activity = activity;
	}	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if( true == hasFocus ) {
			activity.commentInputVisible = true;
			activity.bottomButtons.setVisibility(View.GONE);
			InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);				
		}
	}
}
