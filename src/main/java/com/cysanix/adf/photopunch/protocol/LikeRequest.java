/*
 * Sends a like value for one board: boardid and an integer like are appended after the base pairs,
 * with LikeResponse as the response class.
 */
package com.cysanix.adf.photopunch.protocol;

import com.cysanix.adf.photopunch.protocol.item.DefaultRequestItem;
import com.cysanix.adf.utils.http.HttpCallback;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LikeRequest extends PhotoPunchBaseRequest {

	
	public String boardid;
	public int like;
	
	
	public LikeRequest(DefaultRequestItem requestItem,
			String boardid, int like,
			HttpCallback callback, String url, boolean showLoading,
			Object tag) {
		super(requestItem, 
				LikeResponse.class, 
				callback, url, showLoading, tag);
		this.boardid = boardid;
		this.like = like;
		
	}

	
	@Override
	public List<NameValuePair> getParameters()
	{
		List<NameValuePair> info = super.getParameters();
		info.add(new BasicNameValuePair("boardid", boardid));
		// Sent as decimal text, so 1 goes as "1" and 0 as "0". Any other int passes through
		// unchanged.
		info.add(new BasicNameValuePair("like", like+""));
		
		return info;
	}
}
