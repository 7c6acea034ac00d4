/*
 * Fetches a page of notifications for a target. Offset and targetid are stored at construction and
 * appended in that order after the base pairs, with GetNotificationsResponse as the response
 * class.
 */
package com.cysanix.adf.photopunch.protocol;

import com.cysanix.adf.photopunch.protocol.item.DefaultRequestItem;
import com.cysanix.adf.utils.http.HttpCallback;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetNotificationsRequest extends PhotoPunchBaseRequest {

	protected int offset;
	protected String targetid;
	
	public GetNotificationsRequest(DefaultRequestItem requestItem,
			int offset, String targetid,
			HttpCallback callback, String url, boolean showLoading,
			Object tag) {
		super(requestItem, 
				GetNotificationsResponse.class, 
				callback, url, showLoading, tag);
		this.offset = offset;
		this.targetid = targetid;
	}

	
	@Override
	public List<NameValuePair> getParameters()
	{
		List<NameValuePair> info = super.getParameters();
		// Offset goes first as decimal text, so 40 becomes "40". It is followed by targetid, which
		// is not checked for null.
		info.add(new BasicNameValuePair("offset", offset+""));
		info.add(new BasicNameValuePair("targetid", targetid));
		return info;
	}
}
