/*
 * Panel with horizontal and vertical flip buttons, inflated from a layout into this view. Both
 * buttons share one EditFlipClickListener built with this view. The listener is created before
 * setupButtons runs, because setupButtons attaches it.
 */
package com.cysanix.adf.photopunch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cysanix.adf.photopunch.R;

public class EditFlipView extends LinearLayout {

	static final String LOG_TAG = EditFlipView.class.getSimpleName();

	private OnClickListener clickListener;

	public EditFlipView(Context context) {

		super(context);
		clickListener = new EditFlipClickListener(this); 
		setupButtons();
	}

	public EditFlipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		clickListener = new EditFlipClickListener(this); 
		setupButtons();

	}

	private void setupButtons() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// inflate with a root returns that root, so root is this view and the buttons are found
		// among its new children.
		View root = inflater.inflate(R.layout.edit_flip_view, this);
		root.findViewById(R.id.button_flip_horizontal).setOnClickListener(clickListener);
		root.findViewById(R.id.button_flip_vertical).setOnClickListener(clickListener);
	}

}
