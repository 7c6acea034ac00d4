/*
 * Pages through the stickers of one category. Category and offset are appended after the base
 * pairs together with a fixed version value, and GetStickerListResponse is named as the response
 * class.
 */
package com.cysanix.adf.photopunch.protocol;

import com.cysanix.adf.photopunch.protocol.item.DefaultRequestItem;
import com.cysanix.adf.utils.http.HttpCallback;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetStickerListRequest extends PhotoPunchBaseRequest {
	
	protected String category;
	protected int offset;
	protected String version;

	public GetStickerListRequest(DefaultRequestItem requestItem, String category,int offset,
			HttpCallback callback, String url, boolean showLoading,Object tag){
		super(requestItem,GetStickerListResponse.class, callback,url,showLoading,tag);
		this.category = category;
		this.offset = offset;
	}
	
	
	@Override
	public List<NameValuePair> getParameters(){
		List<NameValuePair> info = super.getParameters();

		info.add(new BasicNameValuePair("category", category));
		info.add(new BasicNameValuePair("offset", offset+""));
		// Sends the literal "1". The base list already carries a version pair from requestItem, so
		// two pairs named version are sent, the base one first.
		info.add(new BasicNameValuePair("version", 1+""));
		return info;
		
	}

}
