/*
 * In-memory LRU cache of Drawables capped at 50 entries, keyed by strings from createCacheKey.
 * Each read and write locks the static map. A hit or a repeated put moves the key to the back of
 * keyOrder, and a 51st entry evicts the front key, the least recently used one.
 */
package com.cysanix.adf.utils.images;

import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.LinkedList;

public class ImageMemoryCache {
	private static ImageMemoryCache instance = null;
	private static final HashMap<String, Drawable> cache = new HashMap<String, Drawable>();	
	private static final LinkedList<String> keyOrder = new LinkedList<String>();	
	
	private static final String TAG = ImageMemoryCache.class.getSimpleName();
	
	
	private ImageMemoryCache() {
		
	}

	public static synchronized ImageMemoryCache getInstance() {
		if (instance == null) {
			instance = new ImageMemoryCache();
		}
		return instance;
	}
	
	public String createCacheKey(String url, int width, int height) {
		// Example: "img.png" with 120 and 80 gives "img.png_120_80".
		return url + "_" + width + "_" + height;
	}

	public Drawable getImage(String key) {
		synchronized (cache) {
			Drawable image = cache.get(key);
			if (image != null) {
				keyOrder.remove(key);
				keyOrder.addLast(key);
			}
			return image;
		}
	}	

	public void putImage(String key, Drawable image) {
		synchronized (cache) {
			// A second put for the same key keeps the first drawable and only marks it as recent.
			if (cache.get(key) != null) {
				keyOrder.remove(key);
				keyOrder.addLast(key);
				return;
			}
			
			cache.put(key, image);
			keyOrder.addLast(key);
			
			if (cache.size() > 50) {				
				String firstKey = keyOrder.removeFirst();
				cache.remove(firstKey);
			}
		}
	}
}
