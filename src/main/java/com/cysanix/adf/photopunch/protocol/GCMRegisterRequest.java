/*
 * Sends a notification key plus an integer op after the base pairs, with GCMRegisterResponse as
 * the response class. Both values are stored unchanged at construction.
 */
package com.cysanix.adf.photopunch.protocol;

import com.cysanix.adf.photopunch.protocol.item.DefaultRequestItem;
import com.cysanix.adf.utils.http.HttpCallback;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GCMRegisterRequest extends PhotoPunchBaseRequest {

	public String notikey;
	public int op;
	
	public GCMRegisterRequest(DefaultRequestItem requestItem,
			String notikey, 
			int op,
			HttpCallback callback, String url, boolean showLoading,
			Object tag) {
		super(requestItem, 
				GCMRegisterResponse.class, 
				callback, url, showLoading, tag);
		this.notikey = notikey;
		this.op = op;
	}

	
	@Override
	public List<NameValuePair> getParameters()
	{
		List<NameValuePair> info = super.getParameters();
		info.add(new BasicNameValuePair("notikey", notikey));
		// The int becomes its decimal text through string concatenation, so op 1 is sent as "1"
		// and -1 as "-1".
		info.add(new BasicNameValuePair("op", op+""));
		
		return info;
	}
}
