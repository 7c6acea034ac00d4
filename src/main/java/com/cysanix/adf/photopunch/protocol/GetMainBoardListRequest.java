/*
 * Pages through the main board list: an integer offset given at construction is appended after the
 * base pairs, with GetMainBoardListResponse as the response class.
 */
package com.cysanix.adf.photopunch.protocol;

import com.cysanix.adf.photopunch.protocol.item.DefaultRequestItem;
import com.cysanix.adf.utils.http.HttpCallback;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetMainBoardListRequest extends PhotoPunchBaseRequest {
	
	protected int offset;

	public GetMainBoardListRequest(DefaultRequestItem requestItem, int offset,
			HttpCallback callback, String url, boolean showLoading,Object tag){
		super(requestItem,GetMainBoardListResponse.class, callback,url,showLoading,tag);
		this.offset = offset;		
	}
	
	
	@Override
	public List<NameValuePair> getParameters(){
		List<NameValuePair> info = super.getParameters();
		// Concatenation with an empty string turns the int into text, so an offset of 0 is sent as
		// "0".
		info.add(new BasicNameValuePair("offset", offset+""));
		
		return info;
		
	}
	
}
