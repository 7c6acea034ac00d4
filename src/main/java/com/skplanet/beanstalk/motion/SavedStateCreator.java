/*
 * Recreates SavedState from a parcel; the overload without a loader passes null, which SavedState
 * replaces with its own class loader, and newArray returns SavedState arrays.
 */
package com.skplanet.beanstalk.motion;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a MotionViewPager SavedState back from a parcel.
 */
class SavedStateCreator implements Parcelable.ClassLoaderCreator {

	@Override
	public Object createFromParcel(Parcel in, ClassLoader loader) {
		return new SavedState(in, loader);
	}

	@Override
	public Object createFromParcel(Parcel in) {
		return new SavedState(in, null);
	}

	@Override
	public Object[] newArray(int size) {
		return new SavedState[size];
	}
}
