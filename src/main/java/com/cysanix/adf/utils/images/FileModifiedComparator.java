/*
 * Orders File objects by last-modified time, oldest first, through the raw Comparator interface.
 * compare casts both arguments to File, so any other type throws ClassCastException.
 */
package com.cysanix.adf.utils.images;

import java.io.File;
import java.io.Serializable;
import java.util.Comparator;

class FileModifiedComparator implements Serializable, Comparator  {
	private static final long serialVersionUID = 2550981118562005435L;

	public int compareModified(File o1, File o2)	{
		// -1 - less than, 1 - greater than, 0 - equal (ascending by modification time)
		if (o1.lastModified() > o2.lastModified()) {
			return 1;
		} else if (o1.lastModified() < o2.lastModified()) {
			return -1;
		} else {
			return 0;
		}
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareModified((File)o1, (File)o2);
	}
}
