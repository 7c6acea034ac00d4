package com.cysanix.adf.photopunch.protocol.item;

import com.cysanix.adf.utils.jsonparser.JSONBaseItem;

/**
 * One background category of background/categories, filled by JSONParser.
 */
public class Categories extends JSONBaseItem {
	public String id;
	public String name;
}
