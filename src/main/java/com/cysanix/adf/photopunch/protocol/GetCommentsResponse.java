package com.cysanix.adf.photopunch.protocol;

import com.cysanix.adf.photopunch.protocol.item.Comments;
import com.cysanix.adf.utils.http.ProtocolResponse;

import java.util.ArrayList;

/**
 * Reply to comments: one page of a board's comments; hasMore 1 means more pages.
 */
public class GetCommentsResponse extends ProtocolResponse {
	public ArrayList<Comments> comments;
	public int hasMore;
}
