/*
 * Holds the parameters shared by every request here. The constructor passes callback, url, loading
 * flag and tag to ProtocolRequest and keeps the response class and request item. getParameters
 * builds the five common pairs that each subclass extends.
 */
package com.cysanix.adf.photopunch.protocol;

import com.cysanix.adf.photopunch.protocol.item.DefaultRequestItem;
import com.cysanix.adf.photopunch.utils.LoginManager;
import com.cysanix.adf.utils.http.HttpCallback;
import com.cysanix.adf.utils.http.ProtocolRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PhotoPunchBaseRequest extends ProtocolRequest {

	DefaultRequestItem requestItem;
	
	public PhotoPunchBaseRequest(DefaultRequestItem requestItem, Class mResponseClass, 
			HttpCallback callback, String url, boolean showLoading, Object tag) {
		super(callback, url, showLoading, tag);
		this.mResponseClass = mResponseClass;
		this.requestItem = requestItem;
	}
	
	@Override
	public List<NameValuePair> getParameters() {
		// A new list on each call lets subclasses append without affecting later calls. Userid is
		// read from LoginManager at call time and the rest from requestItem, which must be
		// non-null here.
		List<NameValuePair> info = new ArrayList<NameValuePair>();
		
		info.add(new BasicNameValuePair("userid", LoginManager.getInstance().userid));
		info.add(new BasicNameValuePair("location", requestItem.location));
		info.add(new BasicNameValuePair("language", requestItem.language));
		info.add(new BasicNameValuePair("version", requestItem.version+""));
		info.add(new BasicNameValuePair("os", requestItem.os+""));
		
		return info;
	}

}
