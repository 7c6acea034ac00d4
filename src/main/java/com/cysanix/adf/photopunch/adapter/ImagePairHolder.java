/*
 * Holds the two cell views and their images for one two-column row.
 */
package com.cysanix.adf.photopunch.adapter;

import android.view.View;

import com.skplanet.pics.android.PicsImageView;

class ImagePairHolder {
    View[] cellViews = new View[2];
    PicsImageView[] cellImages = new PicsImageView[2];
}
