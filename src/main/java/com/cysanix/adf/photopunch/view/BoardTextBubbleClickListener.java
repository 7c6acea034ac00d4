/*
 * Makes the tapped text bubble the only selected child of the view's content and broadcasts its
 * index, read from the view's Integer tag.
 */
package com.cysanix.adf.photopunch.view;

import android.content.Intent;
import android.view.View;

import com.cysanix.adf.utils.LogU;

class BoardTextBubbleClickListener implements View.OnClickListener {

	final BoardTextBubbleView textBubbleView;

	BoardTextBubbleClickListener(BoardTextBubbleView textBubbleView) {
		this.textBubbleView = textBubbleView;
	}

	@Override
	public void onClick(View v) {
		for(int i=0; i < textBubbleView.content.getChildCount(); i++){
			textBubbleView.content.getChildAt(i).setSelected(false);
		}
		v.setSelected(true);
		
		Intent broadcastIntent = new Intent("com.cysanix.adf.photopunch.textbubble_select");
		// A tag that is not an Integer makes this cast throw after the selection has already
		// changed.
		broadcastIntent.putExtra("com.cysanix.photopunch.textbubble.index", ((Integer) v.getTag()).intValue());
		textBubbleView.getContext().sendBroadcast(broadcastIntent);
		
		LogU.d(BoardTextBubbleView.LOG_TAG, "onClick = " + v.getTag());
	}

}
