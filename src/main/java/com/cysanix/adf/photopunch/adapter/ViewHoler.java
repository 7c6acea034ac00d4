package com.cysanix.adf.photopunch.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.skplanet.pics.android.PicsImageView;

/**
 * View holder for a popular board item.
 */
class ViewHoler {

    /**
     * Package-private fields, set and read directly within this package.
     */
    PicsImageView imageView;
    ImageView ranking;
    TextView likecount;
    TextView commentcount;
}
