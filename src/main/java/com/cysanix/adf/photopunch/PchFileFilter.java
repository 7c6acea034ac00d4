/*
 * Accepts any file name ending in the letters "pch". The stored activity is not read.
 */
package com.cysanix.adf.photopunch;

import java.io.File;
import java.io.FilenameFilter;

class PchFileFilter implements FilenameFilter {
	final MainActivity activity;
	
	PchFileFilter(MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public boolean accept(File dir, String filename) {
		return filename.endsWith("pch");
	}
}
