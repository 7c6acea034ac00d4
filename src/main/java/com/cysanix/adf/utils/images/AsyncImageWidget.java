package com.cysanix.adf.utils.images;

/**
 * A widget whose image is downloaded in the background; the downloader calls preDownload before
 * the download starts and postDownload after it ends.
 */
public interface AsyncImageWidget {
	public void preDownload();

	public void postDownload();
}
