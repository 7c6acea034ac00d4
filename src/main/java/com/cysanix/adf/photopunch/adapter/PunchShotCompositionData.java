/*
 * Parcelable, cloneable record of a punch-shot source, holding a type code from the three
 * constants, an id, a Uri and a tag. writeToParcel and the Parcel constructor must keep the same
 * field order: int, string, Uri as string, string.
 */
package com.cysanix.adf.photopunch.adapter;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

public final class PunchShotCompositionData implements Parcelable, Cloneable {
	public static final int LOCAL_PUNCHSHOT = 0;
	public static final int LOCAL_SEG_PUNCHSHOT = 1;
	public static final int OPEN_PUNCHSHOT = 2;
	public int type;
	public String id;
	public Uri uri;
	public String tag;
	
	/**
	 * Columns for a MediaStore images query: the row id and the file path.
	 */
	public static final String[] projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
	
	public PunchShotCompositionData(int type, String id, Uri uri, String tag) {
		this.type = type;
		this.id = id;
		this.uri = uri;
		this.tag = tag;
	}
	
	public PunchShotCompositionData(Parcel in) {
		type = in.readInt();
		id = in.readString();
		// The Uri travels as its string form, since writeToParcel writes uri.toString(); a null
		// uri throws there.
		uri = Uri.parse(in.readString());
		tag = in.readString();
	}
	
	@Override
	public PunchShotCompositionData clone() {
		// The copy refers to the same Uri and String objects as the original.
		return new PunchShotCompositionData(type, id, uri, tag);
	}
	
	public static final Parcelable.Creator<PunchShotCompositionData> CREATOR = new PunchShotCompositionDataCreator();
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeString(id);
		dest.writeString(uri.toString());
		dest.writeString(tag);
	}
	
	
	
}
