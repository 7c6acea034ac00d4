/*
 * Requests the detail view of one board by appending its boardid to the base pairs, with
 * GetDetailViewResponse as the response class.
 */
package com.cysanix.adf.photopunch.protocol;

import com.cysanix.adf.photopunch.protocol.item.DefaultRequestItem;
import com.cysanix.adf.utils.http.HttpCallback;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetDetailViewRequest extends PhotoPunchBaseRequest {
	
	public String boardid;

	public GetDetailViewRequest(DefaultRequestItem requestItem, String boardid, 
			HttpCallback callback, String url, boolean showLoading, Object tag){
		super(requestItem, GetDetailViewResponse.class,
				callback,url,showLoading,tag);
		// Stored without a null check, so a null id is sent as a pair with a null value.
		this.boardid = boardid;
		
	}
	
	
	@Override
	public List<NameValuePair> getParameters(){
		List<NameValuePair> info = super.getParameters();
		info.add(new BasicNameValuePair("boardid", boardid));
		return info;
		
	}
	
}
