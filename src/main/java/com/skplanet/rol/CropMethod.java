package com.skplanet.rol;

import java.util.Locale;

/**
 * The enums defines the method of crop.
 * <p>
 * defaults method {@link #CROP_TOP}.<br/>
 */
public enum CropMethod {
	/**
	 * Scales the image to fill the requested dimensions and crops the excess
	 * from the center.
	 */
	CROP,
	/**
	 * Scales the image to fill the requested dimensions and crops the excess
	 * from the middle.
	 */
	CROP_MIDDLE,
	/**
	 * Scales the image to fill the requested dimensions and crops the
	 * excess from the top. (defaults)
	 */
	CROP_TOP,
	/**
	 * Scales the image to fill the requested dimensions, ignoring the 
	 * image's aspect ratio.
	 */
	WARP,
	/**
	 * Scales the image to fit the requested dimensions.
	 */
	FIT;

	@Override
	public String toString() {
		// The lowercase name is the crop field sent in the URL, so CROP_TOP becomes "crop_top". A
		// fixed locale keeps that lowercasing the same on every device.
		return this.name().toLowerCase(Locale.ENGLISH);
	}
}
