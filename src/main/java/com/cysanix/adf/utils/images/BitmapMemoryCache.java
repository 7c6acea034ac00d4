/*
 * In-memory LRU cache of Drawables keyed by URL plus requested size and capped at 50 entries. A
 * hit in getImage or a repeated put moves the key to the back of keyOrder, and adding a 51st entry
 * evicts the front key. Both static collections are guarded by locking on the map.
 */
package com.cysanix.adf.utils.images;

import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.LinkedList;

public class BitmapMemoryCache {
	private static BitmapMemoryCache instance = null;
	private static final HashMap<String, Drawable> cache = new HashMap<String, Drawable>();	
	private static final LinkedList<String> keyOrder = new LinkedList<String>();	
	private static final String TAG = BitmapMemoryCache.class.getSimpleName();
	
	private BitmapMemoryCache() {
		
	}

	public static synchronized BitmapMemoryCache getInstance() {
		if (instance == null) {
			instance = new BitmapMemoryCache();
		}
		return instance;
	}
	
	public Drawable getImage(String url, int width, int height) {
		// Example: url "img" at 120x80 gives the key "img12080".
		String key = url + width + height;
		Drawable image = null;
		synchronized(cache) {
			image = cache.get(key);
			if(image != null) {
				keyOrder.remove(key);
				keyOrder.addLast(key);
			}
		}
		return image;
	}
	
	public void putImage(String url, Drawable image, int width, int height) {
		String key = url + width + height;
		synchronized(cache) {
			// Entries with a zero width or height are never stored.
			if((width == 0 || height == 0)) {
				return;
			}
			// An existing entry is kept and only marked as recent; the new drawable is dropped.
			if(cache.get(key) != null) {
				keyOrder.remove(key);
				keyOrder.addLast(key);
				return;
			}
			cache.put(key, image);			
			keyOrder.addLast(key);				
			// One eviction is enough because each put grows the map by at most one.
			if(cache.size() > 50) {				
				String firstKey = keyOrder.removeFirst();						
				cache.remove(firstKey);	
			}
		}
	}	
}
