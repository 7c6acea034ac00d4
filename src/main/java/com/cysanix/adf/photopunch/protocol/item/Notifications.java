/*
 * One notification: who acted (username, profileImg), its kind (notiType), the board and its image
 * with size, and whether it has been read.
 */
package com.cysanix.adf.photopunch.protocol.item;

import com.cysanix.adf.utils.jsonparser.JSONBaseItem;

/**
 * One notification of user/notifications and user/notifications/new, filled by JSONParser.
 */
public class Notifications extends JSONBaseItem {
	public int id;
	public boolean isRead;
	public String notiType;
	public String username;
	public String profileImg;
	public String contentImageUrl;
	public String user;
	public int board;
	public int width;
	public int height;
	public int diffTime;
}
