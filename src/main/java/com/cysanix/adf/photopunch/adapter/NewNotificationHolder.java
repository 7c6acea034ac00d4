/*
 * Groups one notification row's views with the Notifications item it shows.
 * NewNotificationClickListener gets this holder from the view tag and reads notification, which
 * must be set before a tap.
 */
package com.cysanix.adf.photopunch.adapter;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysanix.adf.photopunch.protocol.item.Notifications;
import com.skplanet.pics.android.PicsImageView;

/**
 * View holder for a notification item.
 */
class NewNotificationHolder {

    public FrameLayout frameLayout = null;

    public ImageView topIconView = null;
    public ImageView bottomIconView = null;
    public TextView titleText = null;
    public TextView detailText = null;
    public PicsImageView photoView = null;
    public PicsImageView avatarView = null;
    
    public Notifications notification;
}
