package com.cysanix.adf.photopunch.fbimage;

import android.graphics.drawable.Drawable;

/**
 * Result of an ImageRequest: the image, or the exception that stopped its download.
 */
public class ImageResponse {
	private final ImageRequest request;
	private final Exception error;
	private final boolean isCachedRedirect;
	private final Drawable bitmap;

	ImageResponse(ImageRequest request, Exception error, boolean isCachedRedirect, Drawable bitmap) {
		this.request = request;
		this.error = error;
		this.isCachedRedirect = isCachedRedirect;
		this.bitmap = bitmap;
	}

	public ImageRequest getRequest() {
		return request;
	}

	public Exception getError() {
		return error;
	}

	public Drawable getBitmap() {
		return bitmap;
	}

	/**
	 * True when the image was found through a cached redirect of its URL. ImageDownloader keeps no
	 * redirect cache (redirects are followed by the connection each time), so its responses give
	 * false.
	 */
	public boolean isCachedRedirect() {
		return isCachedRedirect;
	}
}
