/*
 * Pairs one punch shot cell's views with the PunchShotData it shows.
 */
package com.cysanix.adf.photopunch.adapter;

import android.view.View;

import com.skplanet.pics.android.PicsImageView;

class PunchShotHolder {
    
    PunchShotData data;
    PicsImageView imageView;
    View view;
}
