package com.cysanix.adf.photopunch.fbimage;

import android.content.Context;

import java.net.URL;

/**
 * One image to download for a widget: its URL, the size it is shown at and the callback that gets
 * the result. Built with ImageRequest.Builder and run by ImageDownloader.
 */
public class ImageRequest {
	private final Context context;
	private final URL imageUrl;
	private final Callback callback;
	private final boolean allowCachedRedirects;
	private final Object callerTag;
	private final int scaleType;
	private final int width;
	private final int height;

	public interface Callback {
		void onCompleted(ImageResponse response);
	}

	private ImageRequest(Builder builder) {
		this.context = builder.context;
		this.imageUrl = builder.imageUrl;
		this.callback = builder.callback;
		this.allowCachedRedirects = builder.allowCachedRedirects;
		this.callerTag = builder.callerTag;
		this.scaleType = builder.scaleType;
		this.width = builder.width;
		this.height = builder.height;
	}

	public Context getContext() {
		return context;
	}

	public URL getImageUrl() {
		return imageUrl;
	}

	public Callback getCallback() {
		return callback;
	}

	/**
	 * True when a cached copy may answer the request; false makes the downloader check the
	 * server's copy first.
	 */
	public boolean isCachedRedirectAllowed() {
		return allowCachedRedirects;
	}

	public Object getCallerTag() {
		return callerTag;
	}

	public int getScaleType() {
		return scaleType;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public static class Builder {
		private final Context context;
		private final URL imageUrl;
		private Callback callback;
		private boolean allowCachedRedirects;
		private Object callerTag;
		private int scaleType;
		private int width;
		private int height;

		public Builder(Context context, URL imageUrl) {
			this.context = context;
			this.imageUrl = imageUrl;
		}

		public Builder setCallback(Callback callback) {
			this.callback = callback;
			return this;
		}

		public Builder setAllowCachedRedirects(boolean allowCachedRedirects) {
			this.allowCachedRedirects = allowCachedRedirects;
			return this;
		}

		public Builder setCallerTag(Object callerTag) {
			this.callerTag = callerTag;
			return this;
		}

		public Builder setScaleType(int scaleType) {
			this.scaleType = scaleType;
			return this;
		}

		public Builder setSize(int width, int height) {
			this.width = width;
			this.height = height;
			return this;
		}

		public ImageRequest build() {
			return new ImageRequest(this);
		}
	}
}
