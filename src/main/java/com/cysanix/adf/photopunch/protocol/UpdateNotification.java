/*
 * Turns a boolean into an integer op that is sent after the base pairs, with the generic
 * ProtocolResponse as the response class.
 */
package com.cysanix.adf.photopunch.protocol;

import com.cysanix.adf.photopunch.protocol.item.DefaultRequestItem;
import com.cysanix.adf.utils.http.HttpCallback;
import com.cysanix.adf.utils.http.ProtocolResponse;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UpdateNotification extends PhotoPunchBaseRequest {

	public int op;
	
	public UpdateNotification(DefaultRequestItem requestItem,
			boolean onoff,
			HttpCallback callback, String url, boolean showLoading,
			Object tag) {
		super(requestItem, 
				ProtocolResponse.class, 
				callback, url, showLoading, tag);
		
		// True maps to op 1 and false to op 0, so the server receives "1" or "0".
		if(onoff)
			op = 1;
		else 
			op = 0;
	}

	
	@Override
	public List<NameValuePair> getParameters()
	{
		List<NameValuePair> info = super.getParameters();
		info.add(new BasicNameValuePair("op", op+""));

		return info;
	}
}
