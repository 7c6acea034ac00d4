/*
 * Changes a board's public type: boardid and publicType strings are stored at construction and
 * appended after the base pairs, with PublicTypeChangeResponse as the response class.
 */
package com.cysanix.adf.photopunch.protocol;

import com.cysanix.adf.photopunch.protocol.item.DefaultRequestItem;
import com.cysanix.adf.utils.http.HttpCallback;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PublicTypeChangeRequest  extends PhotoPunchBaseRequest {
	
	public String boardid;
	public String publicType;

	public PublicTypeChangeRequest(DefaultRequestItem requestItem, String boardid, String publicType,
			HttpCallback callback, String url, boolean showLoading, Object tag){
		super(requestItem, PublicTypeChangeResponse.class, callback,url,showLoading,tag);
		this.boardid = boardid;
		this.publicType = publicType;

	}
		
	@Override
	public List<NameValuePair> getParameters(){
		List<NameValuePair> info = super.getParameters();
		info.add(new BasicNameValuePair("boardid", boardid));
		// The publicType string is sent exactly as given, with no check of its value.
		info.add(new BasicNameValuePair("publicType", publicType));
		return info;
		
	}
}
