/*
 * Loads images into an ImageView, either through ImageDownloader or from app assets through
 * AsyncImageLocalThumbnailResourceTask, and reports the outcome to optional listeners.
 * sendImageRequest cancels any pending request, stores the new one in imageRequest and starts it.
 * ImageViewCallback later passes the response to processResponse, which acts only if the response
 * belongs to that stored request. Errors go to the OnErrorListener or the log, while a bitmap is
 * shown, marks the download complete and notifies the OnDownloadCompleteListener. A cached
 * redirect triggers a second request for the same URL that may not use a cached redirect.
 */
package com.cysanix.adf.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cysanix.adf.photopunch.fbimage.ImageDownloader;
import com.cysanix.adf.photopunch.fbimage.ImageRequest;
import com.cysanix.adf.photopunch.fbimage.ImageResponse;
import com.cysanix.adf.photopunch.utils.AsyncImageLocalThumbnailResourceTask;
import com.cysanix.adf.utils.LogU;
import com.cysanix.adf.utils.images.AsyncImageWidget;

import java.net.URI;
import java.net.URL;

public class ADFImageView extends ImageView implements AsyncImageWidget {
	private static final String TAG = ADFImageView.class.getSimpleName();
	private ImageRequest imageRequest;
	private AsyncImageCallback asyncCallback;
	private OnErrorListener errorListener;
	private OnDownloadCompleteListener downloadCompleteListener;
	/**
	 * Becomes true once a downloaded bitmap is shown, and is set back to false after each request
	 * that sendImageRequest manages to start.
	 */
	private boolean downloadComplete = false;

	public ADFImageView(Context context) {
		super(context);
	}

	public ADFImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ADFImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	final void processResponse(ImageResponse response) {
		LogU.d(TAG, "processResponse");
		// Make sure we have the right request and weren't canceled and/or recycled.
		if (response.getRequest() != imageRequest) {
			return;
		}

		// Cleared so that a following sendImageRequest, including the redirect re-request below,
		// has nothing to cancel.
		imageRequest = null;

		Drawable bitmap = response.getBitmap();

		Exception error = response.getError();
		if (error != null) {
			OnErrorListener listener = errorListener;
			LogU.e(TAG, "ADFImageView processResponse error: " + error.toString());
			if (listener != null) {
				listener.onError(new Exception("Error in downloading image: " + response.getRequest().getImageUrl(), error));
			} else {
				LogU.d(TAG, error.toString());
			}
		} else if (bitmap != null) {
			try {
				ImageRequest originalRequest;
				LogU.d(TAG, "setImageDrawable");
				setImageDrawable(bitmap);
				downloadComplete = true;

				boolean isCachedRedirect = response.isCachedRedirect();
				// The re-request sets downloadComplete back to false before the listener below
				// fires, so with a cached redirect the listener sees isDownlaodComplete() return
				// false.
				if (isCachedRedirect) {
					LogU.d(TAG, "cache redirect");
					originalRequest = response.getRequest();
					sendImageRequest(false, originalRequest.getImageUrl().toString(), null, originalRequest.getScaleType(),
							originalRequest.getWidth(), originalRequest.getHeight());
				}
				
				if (downloadCompleteListener != null) {
					downloadCompleteListener.onDownloadComplete();
				}
			} catch (Exception e) {
				LogU.e(TAG, e.getMessage());
				e.printStackTrace();
			}
		} else {
			LogU.e("TAG", "ADFImageView error state");
		}
	}

	public boolean isDownlaodComplete() {
		return downloadComplete;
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

			LogU.d(TAG, "ADF Image Request URL:" + imageUrl);

			if (placeholder != null) {
				setImageDrawable(placeholder);
			}

			// Cancelling happens before the new request is built, so even a request whose URL then
			// fails to parse has already stopped the previous download.
			previousRequest = imageRequest;
			if (previousRequest != null) {
				ImageDownloader.cancelRequest(previousRequest);
			}

			request = new ImageRequest.Builder(this.getContext(), new URL(imageUrl)).setAllowCachedRedirects(allowCachedRedirects)
					.setCallerTag(this).setScaleType(scaleType).setSize(width, height).setCallback(new ImageViewCallback(this)).build();
			imageRequest = request;
			
			ImageDownloader.downloadAsync(request);

			// Reset only after downloadAsync returns; if URL parsing or the builder throws, the
			// flag keeps its previous value.
			downloadComplete = false;
		} catch (Exception e) {
			LogU.d(TAG, e.toString());
		}
	}

	public void sendLocalAssetImageRequest(String imageUrl, Drawable placeholder, int scaleType, int width, int height) {
		// Bypasses ImageDownloader: the task gets this view and the AssetManager, and imageRequest
		// and downloadComplete are not touched here.
		new AsyncImageLocalThumbnailResourceTask(this, getContext().getAssets()).execute(imageUrl);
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

	public void setOnDownloadCompleteListener(
			OnDownloadCompleteListener downloadCompleteListener) {
		this.downloadCompleteListener = downloadCompleteListener;
	}

	public interface OnDownloadCompleteListener {
		public void onDownloadComplete();
	}

	public interface OnErrorListener {
		void onError(Exception exception);
	}
	
}
