package com.cysanix.adf.photopunch.protocol;

import com.cysanix.adf.photopunch.protocol.item.Comments;
import com.cysanix.adf.utils.http.ProtocolResponse;

/**
 * Reply to comment: the comment just added and the board's new comment count.
 */
public class CommentResponse extends ProtocolResponse {
	public Comments comments;
	public int commentCount;
}
