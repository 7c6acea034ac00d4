/*
 * Keeps a photo item's image, its top and bottom layouts and its title, subtitle and count text
 * views together.
 */
package com.cysanix.adf.photopunch.adapter;

import android.view.View;
import android.widget.TextView;

import com.skplanet.pics.android.PicsImageView;

/**
 * View holder for a photo item.
 */
class PhotoViewHolder {

    PicsImageView imageView;
    View topLayout;
    View bottomLayout;
    TextView titleView;
    TextView subtitleView;
    TextView countView;
}
