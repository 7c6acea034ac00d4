package com.cysanix.adf.photopunch.utils.sns.facebook;

/**
 * Reply of a Graph post: the id of the new post, null when the post failed.
 */
public class PostSuccess {
	public String id;
}
