package com.cysanix.adf.photopunch.protocol.item;

import com.cysanix.adf.utils.jsonparser.JSONBaseItem;

/**
 * One comment of a board (board, comments, comment), filled by JSONParser.
 */
public class Comments extends JSONBaseItem {
	public String id;
	public String userid;
	public String username;
	public String profileImg;
	public String message;
	public int diffTime;
}
