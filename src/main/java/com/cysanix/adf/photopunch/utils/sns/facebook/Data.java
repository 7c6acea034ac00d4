package com.cysanix.adf.photopunch.utils.sns.facebook;

import java.util.ArrayList;

/**
 * One Graph API entry, filled by JSONParser: an album of me/albums (id, name) or a photo of
 * <album>/photos (id, images).
 */
public class Data {
	public String id;
	public String name;
	public ArrayList<Image> images;

	/**
	 * One stored size of a photo.
	 */
	public static class Image {
		public String source;
	}
}
