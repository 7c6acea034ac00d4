/*
 * Finishes the main activity when run, for use with posting or delays.
 */
package com.cysanix.adf.photopunch;

class MainFinishRunnable implements Runnable{
	
	final MainActivity activity;
	
	MainFinishRunnable(MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.finish();
	}
}
