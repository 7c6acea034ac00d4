/*
 * Parcelable record of a local image entry with a numeric id, a data string, a tag and a checked
 * selection flag. checked is not written to the parcel, so an entry read back always starts
 * unchecked. The Parcel constructor reads long, string, string in the order writeToParcel writes
 * them.
 */
package com.cysanix.adf.photopunch.adapter;

import android.os.Parcel;
import android.os.Parcelable;

public class PunchShotData implements Parcelable {
	public long id;
	public String data;
	public String tag;
	public boolean checked;
	
	public PunchShotData(long id, String data, String tag) {
		this.checked = false;
		this.id = id;
		this.data = data;
		this.tag = tag;
	}
	
	public PunchShotData(Parcel in) {
		checked = false;
		id = in.readLong();
		data = in.readString();
		tag = in.readString();
	}
	
	public static final Parcelable.Creator<PunchShotData> CREATOR = new PunchShotDataCreator();
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(data);
		dest.writeString(tag);
	}
	
	
}
