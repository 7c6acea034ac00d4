package com.cysanix.adf.utils.images;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Follows the external storage that holds the image file cache: when it is mounted the cache
 * directory is scanned again in the background; when it is unmounted the cache forgets its files.
 */
class MediaReceiver extends BroadcastReceiver {
	final ImageFileCache cache;

	MediaReceiver(ImageFileCache cache) {
		this.cache = cache;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
			new CacheScanThread(this).start();
		} else if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
			cache.destroy();
		}
	}
}
