/*
 * Asks for a board to be deleted by sending its boardid after the shared base parameters, with
 * DeleteBoardResponse as the response class.
 */
package com.cysanix.adf.photopunch.protocol;

import com.cysanix.adf.photopunch.protocol.item.DefaultRequestItem;
import com.cysanix.adf.utils.http.HttpCallback;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DeleteBoardRequest extends PhotoPunchBaseRequest {

	public String boardid;
	
	public DeleteBoardRequest(DefaultRequestItem requestItem,
			String boardid, 
			HttpCallback callback, String url, boolean showLoading,
			Object tag) {
		super(requestItem, 
				DeleteBoardResponse.class, 
				callback, url, showLoading, tag);
		this.boardid = boardid;
	}

	
	@Override
	public List<NameValuePair> getParameters()
	{
		List<NameValuePair> info = super.getParameters();
		// Appended last, so the pairs go in the order userid, location, language, version, os,
		// then boardid.
		info.add(new BasicNameValuePair("boardid", boardid));
		return info;
	}
}
