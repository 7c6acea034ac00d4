/*
 * Keeps the title, subtitle, thumbnail and icon views of one list row together in one object.
 */
package com.cysanix.adf.photopunch.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.skplanet.pics.android.PicsImageView;

/**
 * View holder for list view.
 */
class ListItemHolder {

    TextView titleView;
    TextView subtitleView;
    PicsImageView thumbnailView;
    ImageView iconView;
}
