package com.cysanix.adf.photopunch.adapter;

import android.view.View;

import com.skplanet.pics.android.PicsImageView;

/**
 * View holder for a row of two cells.
 */
class BoardPairHolder {

    /**
     * One slot per cell, so a row holds exactly two cells.
     */
    View[] cellViews = new View[2];
    PicsImageView[] cellImages = new PicsImageView[2];
    View[] cellLayouts = new View[2];
}
