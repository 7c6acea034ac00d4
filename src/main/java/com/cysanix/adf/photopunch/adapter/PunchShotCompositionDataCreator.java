/*
 * Rebuilds PunchShotCompositionData from a Parcel for Android's Parcelable mechanism. The raw
 * Creator methods delegate to typed helpers, so createFromParcel calls the Parcel constructor and
 * newArray returns a PunchShotCompositionData array.
 */
package com.cysanix.adf.photopunch.adapter;

import android.os.Parcel;
import android.os.Parcelable;

final class PunchShotCompositionDataCreator implements Parcelable.Creator {

    public PunchShotCompositionData createData(Parcel parcel) {
        return new PunchShotCompositionData(parcel);
    }

    public PunchShotCompositionData[] createArray(int length) {
        return new PunchShotCompositionData[length];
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
