/*
 * Runs the owner's cache directory scan on its own thread, reaching the cache through the
 * MediaReceiver's cache field.
 */
package com.cysanix.adf.utils.images;

class CacheScanThread extends Thread {
	final MediaReceiver owner;
	
	CacheScanThread(MediaReceiver owner)	{
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.cache.scanCacheDir();
	}
}
