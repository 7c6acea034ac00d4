/*
 * Holds one photo entry, filled through the JSONBaseItem base and carried between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must list the same twelve
 * fields in the same order, because a Parcel is read back by position and not by name.
 */
package com.cysanix.adf.photopunch.protocol.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.cysanix.adf.utils.jsonparser.JSONBaseItem;

public class Openshots extends JSONBaseItem implements Parcelable {
  /**
   * Like event and checked, this field is not written to the Parcel, so a copy rebuilt from a
   * Parcel has it at 0.
   */
  public int best; // 베스트 사진이다
  public int commentCount;
  public String contentImageUrl;
  public String createdAt;
  public int diffTime;
  public int event; // 이벤트 사진이다 
  public int height;
  public String id;
  public int likeCount;
  public int publicType;
  public String tag;
  public String userid;
  public String username;
  public int width;

  /**
   * UI selection flag; both constructors reset it to false and it is never parcelled.
   */
  public boolean checked;

  public Openshots() {
    checked = false;
  }

  /**
   * Reads in exactly the order writeToParcel writes; adding a field means inserting it at the same
   * position in both methods.
   */
  public Openshots(Parcel in) {
    checked = false;
    id = in.readString();
    username = in.readString();
    userid = in.readString();
    contentImageUrl = in.readString();
    width = in.readInt();
    height = in.readInt();
    tag = in.readString();
    createdAt = in.readString();
    diffTime = in.readInt();
    publicType = in.readInt();
    commentCount = in.readInt();
    likeCount = in.readInt();
  }

  /**
   * Android finds this by the exact name CREATOR when unparcelling; the work is delegated to
   * OpenshotsCreator.
   */
  public static final Parcelable.Creator<Openshots> CREATOR = new OpenshotsCreator();

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(id);
    dest.writeString(username);
    dest.writeString(userid);
    dest.writeString(contentImageUrl);
    dest.writeInt(width);
    dest.writeInt(height);
    dest.writeString(tag);
    dest.writeString(createdAt);
    dest.writeInt(diffTime);
    dest.writeInt(publicType);
    dest.writeInt(commentCount);
    dest.writeInt(likeCount);
  }

}
