package com.cysanix.adf.photopunch.protocol.item;

import com.cysanix.adf.utils.jsonparser.JSONBaseItem;

/**
 * One sample background of backgrounds, filled by JSONParser.
 */
public class Backgrounds extends JSONBaseItem {
	public String image;
	public int featured;
}
