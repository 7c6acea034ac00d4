package com.cysanix.adf.photopunch.protocol.item;

import com.cysanix.adf.utils.jsonparser.JSONBaseItem;

/**
 * One board of a board list (boards/popular, boards/latest, user/photos, user/funs), filled by JSONParser.
 */
public class Boards extends JSONBaseItem {
	public String id;
	public String username;
	public String userid;
	public String contentImageUrl;
	public int width;
	public int height;
	public int diffTime;
	public int likeCount;
	public int commentCount;
	public int publicType;
}
