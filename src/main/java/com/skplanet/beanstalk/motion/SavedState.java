/*
 * Parcels the current page and the adapter's state after the superclass state; the reading
 * constructor reads them back in that same order, which the two must keep.
 */
package com.skplanet.beanstalk.motion;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Instance state of MotionViewPager: the current page and the adapter's saved state.
 */
class SavedState extends View.BaseSavedState {
	int position;
	Parcelable adapterState;
	ClassLoader loader;

	SavedState(Parcelable superState) {
		super(superState);
	}

	SavedState(Parcel in, ClassLoader loader) {
		super(in);
		// With no loader given, this class's own loader is used, so adapterState can still be
		// read.
		if (loader == null) {
			loader = getClass().getClassLoader();
		}
		position = in.readInt();
		// The loader is needed to create adapterState, since its class is defined by the adapter.
		adapterState = in.readParcelable(loader);
		this.loader = loader;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeInt(position);
		out.writeParcelable(adapterState, flags);
	}

	public static final Parcelable.ClassLoaderCreator CREATOR = new SavedStateCreator();
}
