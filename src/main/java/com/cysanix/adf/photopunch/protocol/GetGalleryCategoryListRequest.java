/*
 * Requests the gallery category list with no parameters beyond the base ones, and expects a
 * GetGalleryCategoryListResponse.
 */
package com.cysanix.adf.photopunch.protocol;

import com.cysanix.adf.photopunch.protocol.item.DefaultRequestItem;
import com.cysanix.adf.utils.http.HttpCallback;

import java.util.List;

import org.apache.http.NameValuePair;

public class GetGalleryCategoryListRequest extends PhotoPunchBaseRequest {

	
	public GetGalleryCategoryListRequest (DefaultRequestItem requestItem,
			HttpCallback callback, String url, boolean showLoading, Object tag){
		super(requestItem, GetGalleryCategoryListResponse.class, callback,url,showLoading,tag);
		
	}
	
	@Override
	public List<NameValuePair> getParameters(){
		
		// Returns the base list unchanged, so this override gives the same result as the inherited
		// method.
		List<NameValuePair> info = super.getParameters();
		return info;
	}
	
}
