package com.cysanix.adf.photopunch.protocol.item;

import com.cysanix.adf.utils.jsonparser.JSONBaseItem;

/**
 * One sticker of stickers, filled by JSONParser; n other than 0 marks a new sticker.
 */
public class Stickers extends JSONBaseItem {
	public String image;
	public int n;
}
