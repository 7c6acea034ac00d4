/*
 * Accepts a file name only if it ends in "png". The check is case-sensitive and has no dot, so
 * "a.PNG" is rejected and "apng" is accepted.
 */
package com.cysanix.adf.photopunch.utils;

import java.io.File;
import java.io.FilenameFilter;

class PngFilenameFilter implements FilenameFilter {

	final MediaScannerUtils mediaScannerUtils;	
	
	PngFilenameFilter(MediaScannerUtils util) {
		mediaScannerUtils = util;
	}
	
	public boolean accept(File dir, String filename) {
		return filename.endsWith("png");
	}
}
