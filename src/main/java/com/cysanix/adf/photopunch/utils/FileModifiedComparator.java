/*
 * Orders File objects newest first by their last-modified time.
 */
package com.cysanix.adf.photopunch.utils;

import java.io.File;
import java.util.Comparator;

class FileModifiedComparator implements Comparator<Object> {

	final MediaScannerUtils mediaScannerUtils;
	
	FileModifiedComparator(MediaScannerUtils util) {
		mediaScannerUtils = util;
	}
	
	/**
	 * Both arguments are cast to File, so any other type throws ClassCastException. For example,
	 * times 200 and 100 give -1, which puts the newer file first. Equal times give 0.
	 */
	public int compare(Object file1, Object file2) {
		return (((File) file1).lastModified() > ((File) file2).lastModified() ? -1
				: (((File) file1).lastModified() < ((File) file2)
						.lastModified() ? 1 : 0));
	}
	
}
