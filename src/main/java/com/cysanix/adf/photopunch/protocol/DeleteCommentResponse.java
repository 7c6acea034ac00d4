package com.cysanix.adf.photopunch.protocol;

import com.cysanix.adf.utils.http.ProtocolResponse;

/**
 * Reply to comment/delete: the deleted comment's id and the board's new comment count.
 */
public class DeleteCommentResponse extends ProtocolResponse {
	public String id;
	public int commentCount;
}
