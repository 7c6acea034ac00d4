/*
 * Parcelable creator for PunchShotData. createFromParcel forwards to createData, which runs the
 * Parcel constructor, and newArray forwards to createArray, giving a typed array of the requested
 * size.
 */
package com.cysanix.adf.photopunch.adapter;

import android.os.Parcel;
import android.os.Parcelable;

final class PunchShotDataCreator implements Parcelable.Creator {

    public PunchShotData createData(Parcel parcel) {
        return new PunchShotData(parcel);
    }

    public PunchShotData[] createArray(int length) {
        return new PunchShotData[length];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return createData(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }
}
