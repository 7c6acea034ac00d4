package com.cysanix.adf.photopunch.googleimage;

/**
 * One image search hit: tbUrl is the thumbnail shown in the list, unescapedUrl the full image that
 * is downloaded when the hit is chosen.
 */
public class Results {
	public String tbUrl;
	public String unescapedUrl;
}
