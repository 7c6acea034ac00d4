/*
 * Pages through the sample gallery entries of one category: categoryid and offset are appended
 * after the base pairs, with GetSampleGalleryListResponse as the response class.
 */
package com.cysanix.adf.photopunch.protocol;

import com.cysanix.adf.photopunch.protocol.item.DefaultRequestItem;
import com.cysanix.adf.utils.http.HttpCallback;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetSampleGalleryListRequest extends PhotoPunchBaseRequest {
	
	protected String categoryid;
	protected int offset;

	public GetSampleGalleryListRequest(DefaultRequestItem requestItem, String categoryid,int offset,
			HttpCallback callback, String url, boolean showLoading,Object tag){
		super(requestItem,GetSampleGalleryListResponse.class, callback,url,showLoading,tag);
		this.categoryid = categoryid;
		this.offset = offset;
		
	}
	
	
	@Override
	public List<NameValuePair> getParameters(){
		List<NameValuePair> info = super.getParameters();
		// The category comes before the offset here, and the offset is sent as decimal text, for
		// example "10".
		info.add(new BasicNameValuePair("categoryid", categoryid));
		info.add(new BasicNameValuePair("offset", offset+""));
		
		return info;
	}
}
