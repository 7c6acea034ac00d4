package com.cysanix.adf.widget;

/**
 * Told by an image widget before and after it downloads its image.
 */
public interface AsyncImageCallback {
	public void preDownload();

	public void postDownload();
}
