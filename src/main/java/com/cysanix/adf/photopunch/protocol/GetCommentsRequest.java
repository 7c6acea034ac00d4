/*
 * Fetches comments for a board one page at a time: boardid and an integer offset are appended
 * after the base pairs, with GetCommentsResponse as the response class.
 */
package com.cysanix.adf.photopunch.protocol;

import com.cysanix.adf.photopunch.protocol.item.DefaultRequestItem;
import com.cysanix.adf.utils.http.HttpCallback;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetCommentsRequest extends PhotoPunchBaseRequest {
	
	public int offset;
	public String boardid;

	public GetCommentsRequest(DefaultRequestItem requestItem, String boardid, int offset, 
			HttpCallback callback, String url, boolean showLoading,Object tag){
		super(requestItem, GetCommentsResponse.class, callback,url,showLoading,tag);
		this.offset = offset;
		this.boardid = boardid;
		
	}
	
	
	@Override
	public List<NameValuePair> getParameters(){
		List<NameValuePair> info = super.getParameters();
		info.add(new BasicNameValuePair("boardid", boardid));
		// The offset is sent as decimal text, so 20 becomes "20"; it is not range-checked, so a
		// negative value is sent as given.
		info.add(new BasicNameValuePair("offset", offset+""));
		return info;
		
	}
}
