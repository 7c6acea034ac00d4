/*
 * Pages through the boards of a target user: offset and targetid are appended in that order after
 * the base pairs, with GetUserBoardListResponse as the response class.
 */
package com.cysanix.adf.photopunch.protocol;

import com.cysanix.adf.photopunch.protocol.item.DefaultRequestItem;
import com.cysanix.adf.utils.http.HttpCallback;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetUserBoardListRequest extends PhotoPunchBaseRequest {

	protected int offset;
	protected String targetid;
	
	public GetUserBoardListRequest(DefaultRequestItem requestItem,
			int offset, String targetid,
			HttpCallback callback, String url, boolean showLoading,
			Object tag) {
		super(requestItem, 
				GetUserBoardListResponse.class, 
				callback, url, showLoading, tag);
		this.offset = offset;
		this.targetid = targetid;
	}

	
	@Override
	public List<NameValuePair> getParameters()
	{
		List<NameValuePair> info = super.getParameters();
		// Concatenation turns the int offset into text, so 30 is sent as "30". Targetid follows
		// and is not checked for null.
		info.add(new BasicNameValuePair("offset", offset+""));
		info.add(new BasicNameValuePair("targetid", targetid));
		return info;
	}
}
