/*
 * Shows images in an ImageSwitcher by handing requests to ImageDownloader and applying the
 * response that comes back through ImageSwitcherCallback. Only the request stored in imageRequest
 * counts: starting a new one cancels the old one, and a response for any other request is ignored.
 * A response flagged as a cached redirect is shown and then followed by a fresh request for the
 * same URL with cached redirects turned off. The pre- and post-download hooks only forward to the
 * optional AsyncImageCallback.
 */
package com.cysanix.adf.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageSwitcher;

import com.cysanix.adf.photopunch.fbimage.ImageDownloader;
import com.cysanix.adf.photopunch.fbimage.ImageRequest;
import com.cysanix.adf.photopunch.fbimage.ImageResponse;
import com.cysanix.adf.utils.LogU;
import com.cysanix.adf.utils.images.AsyncImageWidget;

import java.net.URI;
import java.net.URL;

public class ADFImageSwitcher extends ImageSwitcher implements AsyncImageWidget {
	private static final String TAG = ADFImageSwitcher.class.getSimpleName();
	/**
	 * Request in flight, matched by identity in processResponse; null when none is pending.
	 */
	private ImageRequest imageRequest;
	private AsyncImageCallback asyncCallback;
	private ADFImageView.OnErrorListener errorListener;

	public ADFImageSwitcher(Context context) {
		super(context);
	}

	public ADFImageSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	final void processResponse(ImageResponse response) {
		if (response.getRequest() != imageRequest) {
			return;
		}

		// Cleared before handling, so a later sendImageRequest does not try to cancel a request
		// that has already finished.
		imageRequest = null;

		Drawable bitmap = response.getBitmap();

		Exception error = response.getError();
		if (error != null) {
			ADFImageView.OnErrorListener listener = errorListener;
			if (listener != null) {
				listener.onError(new Exception("Error in downloading image: " + response.getRequest().getImageUrl(), error));
			} else {
				LogU.d(TAG, error.toString());
			}
		} else if (bitmap != null) {
			try {
				ImageRequest originalRequest;
				setImageDrawable(bitmap);

				boolean isCachedRedirect = response.isCachedRedirect();
				// The cached image stays on screen while the same URL, scale type and size are
				// requested again, with cached redirects disallowed and no placeholder.
				if (isCachedRedirect) {
					originalRequest = response.getRequest();
					sendImageRequest(false, originalRequest.getImageUrl().toString(), null, originalRequest.getScaleType(),
							originalRequest.getWidth(), originalRequest.getHeight());
				}
			} catch (Exception e) {
			}
		}
	}

	public void postDownload() {
		if (asyncCallback != null) {
			asyncCallback.postDownload();
		}
	}

	public void preDownload() {
		if (asyncCallback != null) {
			asyncCallback.preDownload();
		}
	}

	public void sendImageRequest(boolean allowCachedRedirects, String imageUrl, Drawable placeholder, int scaleType, int width, int height) {
		try {
			ImageRequest request;
			ImageRequest previousRequest;

			if (placeholder != null) {
				setImageDrawable(placeholder);
			}

			request = new ImageRequest.Builder(this.getContext(), new URL(imageUrl)).setAllowCachedRedirects(allowCachedRedirects)
					.setCallerTag(this).setScaleType(scaleType).setSize(width, height).setCallback(new ImageSwitcherCallback(this))
					.build();

			// The old request is cancelled only after the new one is built, so a malformed URL
			// throws before this point and leaves the pending request running.
			previousRequest = imageRequest;
			if (previousRequest != null) {
				ImageDownloader.cancelRequest(previousRequest);
			}

			imageRequest = request;
			ImageDownloader.downloadAsync(request);
		} catch (Exception e) {
			LogU.d(TAG, e.toString());
		}
	}

	public void sendLocalImageRequest(boolean allowCachedRedirects, String imageUrl, Drawable placeholder, int scaleType, int width, int height) {
		String file = null;
		try {
			URI fileUri = new URI(imageUrl);
			if (fileUri.getScheme().equals("file")) {
				file = imageUrl;
			}
		} catch (Exception e) {
			file = "file://" + imageUrl;
		}

		sendImageRequest(allowCachedRedirects, file, placeholder, scaleType, width, height);
	}

	/**
	 * 비동기 다운로드 작업 시에 호출할 콜백을 셋팅한다.
	 * 
	 * @param callback
	 *            콜백 객체
	 */
	public void setAsyncCallback(AsyncImageCallback callback) {
		this.asyncCallback = callback;
	}
}
