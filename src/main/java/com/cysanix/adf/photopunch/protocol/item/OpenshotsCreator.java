/*
 * Supplies Openshots objects to the Parcelable framework: createFromParcel and newArray forward to
 * createItem and createArray, which call the Parcel constructor or allocate an array.
 */
package com.cysanix.adf.photopunch.protocol.item;

import android.os.Parcel;
import android.os.Parcelable;

final class OpenshotsCreator implements Parcelable.Creator<Openshots> {

  public Openshots createItem(Parcel src) {
    return new Openshots(src);
  }

  public Openshots[] createArray(int size) {
    // The returned array holds only nulls; the framework fills the slots.
    return new Openshots[size];
  }

  @Override
  public Openshots createFromParcel(Parcel source) {
    return createItem(source);
  }

  @Override
  public Openshots[] newArray(int size) {
    return createArray(size);
  }

}
