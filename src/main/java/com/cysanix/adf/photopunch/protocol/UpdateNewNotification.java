/*
 * Sends offset and targetid after the base pairs, as GetNotificationsRequest does, but names the
 * generic ProtocolResponse as the response class instead of a dedicated one.
 */
package com.cysanix.adf.photopunch.protocol;

import com.cysanix.adf.photopunch.protocol.item.DefaultRequestItem;
import com.cysanix.adf.utils.http.HttpCallback;
import com.cysanix.adf.utils.http.ProtocolResponse;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UpdateNewNotification extends PhotoPunchBaseRequest {

	protected int offset;
	protected String targetid;
	
	public UpdateNewNotification(DefaultRequestItem requestItem,
			int offset, String targetid,
			HttpCallback callback, String url, boolean showLoading,
			Object tag) {
		super(requestItem, 
				ProtocolResponse.class, 
				callback, url, showLoading, tag);
		this.offset = offset;
		this.targetid = targetid;
	}

	
	@Override
	public List<NameValuePair> getParameters()
	{
		List<NameValuePair> info = super.getParameters();
		// Offset is sent as decimal text, so 0 becomes "0". It is followed by targetid, which may
		// be null.
		info.add(new BasicNameValuePair("offset", offset+""));
		info.add(new BasicNameValuePair("targetid", targetid));
		return info;
	}
}
