/*
 * Every request sits in pendingRequests from downloadAsync until its response is delivered or
 * cancelRequest removes it. The worker skips requests that were cancelled before it starts. The
 * main-thread delivery drops responses for requests cancelled by then. preDownload runs on the
 * calling thread; postDownload and the callback run on the main thread, and only for requests
 * still pending.
 */
package com.cysanix.adf.photopunch.fbimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.cysanix.adf.utils.ImageUtils;
import com.cysanix.adf.utils.images.AsyncImageWidget;
import com.cysanix.adf.utils.images.ImageFileCache;
import com.cysanix.adf.utils.images.ImageMemoryCache;

import java.io.IOException;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads the image of an ImageRequest on a background thread through the ADF image caches
 * (memory, then file) and hands the ImageResponse to the request's callback on the main thread.
 * A request with cached redirects allowed may be answered from the caches; otherwise the file
 * cache checks the server's copy first. file: URLs are decoded from the local file.
 */
public class ImageDownloader {
	/**
	 * Three worker threads, so at most three loads run at once and further requests wait in the
	 * executor's queue.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	/**
	 * Bound to the main looper, so postDownload and callbacks always run on the UI thread.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * ImageRequest does not override equals, so requests are held by identity and adding the same
	 * object twice keeps one entry. Always lock on this set before touching it.
	 */
	private static final HashSet<ImageRequest> pendingRequests = new HashSet<ImageRequest>();
	/**
	 * Guarded by the ImageDownloader.class lock, so the file cache is initialised once, on the
	 * first load that is not a file: URL.
	 */
	private static boolean fileCacheStarted = false;

	public static void downloadAsync(final ImageRequest request) {
		if (request == null) {
			return;
		}

		final String url = request.getImageUrl().toString();
		final String key = ImageMemoryCache.getInstance().createCacheKey(url, request.getWidth(), request.getHeight());
		synchronized (pendingRequests) {
			// Added before any response can be issued, because issueResponse delivers only
			// requests it can still remove from this set.
			pendingRequests.add(request);
		}
		if (request.getCallerTag() instanceof AsyncImageWidget) {
			((AsyncImageWidget) request.getCallerTag()).preDownload();
		}

		if (request.isCachedRedirectAllowed()) {
			Drawable cached = ImageMemoryCache.getInstance().getImage(key);
			// A memory hit still goes through the handler, so the callback never runs inside
			// downloadAsync itself.
			if (cached != null) {
				issueResponse(request, null, cached);
				return;
			}
		}

		executor.execute(new Runnable() {
			@Override
			public void run() {
				// A request cancelled while queued does no work and gets neither postDownload nor
				// a callback.
				if (!isPending(request)) {
					return;
				}
				Drawable image = null;
				Exception error = null;
				try {
					Bitmap bitmap = loadBitmap(request);
					// BitmapFactory returns null for data it cannot decode, so the null becomes an
					// IOException in the response's error.
					if (bitmap == null) {
						throw new IOException("Could not read an image from " + url);
					}
					Context context = request.getContext();
					image = new BitmapDrawable(context.getResources(), bitmap);
					// The memory cache is filled even when cached redirects are not allowed, so a
					// later request that allows them can reuse this image.
					ImageMemoryCache.getInstance().putImage(key, image);
				} catch (Exception e) {
					error = e;
				}
				// On failure image stays null and error holds the cause.
				issueResponse(request, error, image);
			}
		});
	}

	/**
	 * The request gets no response after this. Returns false if it had already got one.
	 */
	public static boolean cancelRequest(ImageRequest request) {
		synchronized (pendingRequests) {
			return pendingRequests.remove(request);
		}
	}

	private static boolean isPending(ImageRequest request) {
		synchronized (pendingRequests) {
			return pendingRequests.contains(request);
		}
	}

	private static Bitmap loadBitmap(ImageRequest request) {
		int width = request.getWidth();
		int height = request.getHeight();
		// file: URLs skip the file cache and its initialisation.
		if ("file".equals(request.getImageUrl().getProtocol())) {
			String path = request.getImageUrl().getPath();
			return BitmapFactory.decodeFile(path, ImageUtils.getBitmapOptions(path, width, height));
		}

		synchronized (ImageDownloader.class) {
			if (!fileCacheStarted) {
				fileCacheStarted = true;
				ImageFileCache.getInstance().init();
			}
		}
		return ImageFileCache.getInstance().getImage(request.getImageUrl().toString(), width, height,
				!request.isCachedRedirectAllowed());
	}

	private static void issueResponse(final ImageRequest request, Exception error, Drawable image) {
		final ImageResponse response = new ImageResponse(request, error, false, image);
		handler.post(new Runnable() {
			@Override
			public void run() {
				// cancelRequest both tests and removes, so each request gets at most one response,
				// and one cancelled after its load finished gets nothing.
				if (!cancelRequest(request)) {
					return;
				}
				if (request.getCallerTag() instanceof AsyncImageWidget) {
					((AsyncImageWidget) request.getCallerTag()).postDownload();
				}
				if (request.getCallback() != null) {
					request.getCallback().onCompleted(response);
				}
			}
		});
	}
}
