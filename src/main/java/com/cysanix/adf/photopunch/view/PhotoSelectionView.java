/*
 * Base layout for a set of photo-source buttons. Subclasses name the layout, the button IDs, one
 * action string per button and the cancel button. The base inflates the layout and attaches one
 * shared click listener to all of them. Construction calls initChild before setupViews, so
 * subclasses must fill their data in initChild.
 */
package com.cysanix.adf.photopunch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PhotoSelectionView extends LinearLayout {

	protected View cancelButton;
	int broadcastID;

	boolean disappear;
	int itemCount;

	String[] intentMessages;
	/**
	 * Field initializers run before the constructor body, so the listener already exists when
	 * setupViews attaches it.
	 */
	private OnClickListener clickListener = new PhotoSelectionClickListener(this);

	private int[] resourceIDs;
	View[] views;

	public PhotoSelectionView(Context context) {
		super(context);
		// In a layout editor preview nothing is inflated, and cancelButton and views stay null.
		if (isInEditMode() == false) {
			initChild();
			setupViews();
		}
	}

	public PhotoSelectionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (isInEditMode() == false) {
			initChild();
			setupViews();
		}
	}

	protected abstract int getCancelViewID();

	protected abstract String[] getIntentMessages();

	protected abstract int getItemCount();
	
	protected abstract int[] getResourceIDs();
	
	protected abstract int getRootViewID();

	protected abstract void initChild();

	public int getBroadcastID() {
		return broadcastID;
	}

	public boolean isDisappear() {
		return disappear;
	}

	private void setupViews() {

		itemCount = getItemCount();
		
		resourceIDs = getResourceIDs();
		
		intentMessages = getIntentMessages();
		
		// sub class 에서 지정한다.
		disappear = true;
		
		if (itemCount != resourceIDs.length)
			;
		if (itemCount != intentMessages.length)
			;

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(getRootViewID(), this);

		views = new View[itemCount];

		// Every ID must exist in the inflated layout; a missing one makes findViewById return null
		// and the next call throw.
		for (int i = 0; i < itemCount; i++) {
			views[i] = findViewById(resourceIDs[i]);
			views[i].setOnClickListener(clickListener);
		}

		cancelButton = findViewById(getCancelViewID());
		cancelButton.setOnClickListener(clickListener);
	}

	public void setBroadcastID(int broadcastID) {
		this.broadcastID = broadcastID;
	}

	public void setDisappear(boolean disappear) {
		this.disappear = disappear;
	}
}
