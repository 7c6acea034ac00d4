/*
 * Sends an access token after the base pairs and names LoginResponse as the response class.
 */
package com.cysanix.adf.photopunch.protocol;

import com.cysanix.adf.photopunch.protocol.item.DefaultRequestItem;
import com.cysanix.adf.utils.http.HttpCallback;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginRequest extends PhotoPunchBaseRequest {

	protected String accesstoken;
	
	public LoginRequest(DefaultRequestItem requestItem,
			String accesstoken,
			HttpCallback callback, String url, boolean showLoading,
			Object tag) {
		super(requestItem, 
				LoginResponse.class, 
				callback, url, showLoading, tag);

		this.accesstoken = accesstoken;
	}

	
	@Override
	public List<NameValuePair> getParameters()
	{
		// The base pairs read userid from LoginManager when this method runs, so the value sent is
		// whatever LoginManager holds then, not at construction.
		List<NameValuePair> info = super.getParameters();
		info.add(new BasicNameValuePair("accesstoken", accesstoken));
		
		return info;
	}
}
