package com.cysanix.adf.photopunch.adapter;

import android.view.View;

import com.skplanet.pics.android.PicsImageView;

/**
 * View holder for a row of two cells.
 */
class ShotPairHolder {

    /**
     * One slot per cell, so a row holds exactly two cells.
     */
    public View[] cellViews = new View[2];
    public PicsImageView[] cellImages = new PicsImageView[2];
    public View[] cellLayouts = new View[2];
}
