/*
 * Holds one board's image and size, its author, the viewer's own state (isOwner, userlike) and the
 * first page of comments, with hasMoreComments flagging further pages.
 */
package com.cysanix.adf.photopunch.protocol;

import com.cysanix.adf.photopunch.protocol.item.Comments;
import com.cysanix.adf.utils.http.ProtocolResponse;

import java.util.ArrayList;

/**
 * Reply to board: one board with its first comments.
 */
public class GetDetailViewResponse extends ProtocolResponse {
	public String boardid;
	public String username;
	public String userid;
	public String imageUrl;
	public String profileImg;
	public String text;
	public int width;
	public int height;
	public int diffTime;
	/**
	 * Same values as PublicTypeChangeResponse: 0 public, 1 private.
	 */
	public int publicType;
	public int isOwner;
	public int userlike;
	public int likeCount;
	public int commentCount;
	public int hasMoreComments;
	public ArrayList<Comments> comments;
}
