package com.cysanix.adf.photopunch.protocol;

import com.cysanix.adf.utils.http.ProtocolResponse;

/**
 * Reply to like: the user's like state (1 = liked) and the board's like count.
 */
public class LikeResponse extends ProtocolResponse {
	public int userlike;
	public int likeCount;
}
