/*
 * Asks for a count for the given targetid. The constructor stores that id, and getParameters
 * appends it after the base pairs, with GetCountNewNotificationsResponse as the response class.
 */
package com.cysanix.adf.photopunch.protocol;

import com.cysanix.adf.photopunch.protocol.item.DefaultRequestItem;
import com.cysanix.adf.utils.http.HttpCallback;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetCountNewNotificationsRequest extends PhotoPunchBaseRequest {

	/**
	 * Protected rather than public, so after construction only subclasses and classes in this
	 * package can change it.
	 */
	protected String targetid;
	
	public GetCountNewNotificationsRequest(DefaultRequestItem requestItem,
			String targetid,
			HttpCallback callback, String url, boolean showLoading,
			Object tag) {
		super(requestItem, 
				GetCountNewNotificationsResponse.class, 
				callback, url, showLoading, tag);
		this.targetid = targetid;
	}

	
	@Override
	public List<NameValuePair> getParameters()
	{
		List<NameValuePair> info = super.getParameters();
		info.add(new BasicNameValuePair("targetid", targetid));
		return info;
	}
}
