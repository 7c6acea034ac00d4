/*
 * Requests deletion of one comment: the id given to the constructor is appended as commentid after
 * the base pairs, with DeleteCommentResponse as the response class.
 */
package com.cysanix.adf.photopunch.protocol;

import com.cysanix.adf.photopunch.protocol.item.DefaultRequestItem;
import com.cysanix.adf.utils.http.HttpCallback;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DeleteCommentRequest extends PhotoPunchBaseRequest {
	
	public String commentid;

	public DeleteCommentRequest(DefaultRequestItem requestItem, String commentid, 
			HttpCallback callback, String url, boolean showLoading, Object tag){
		super(requestItem, DeleteCommentResponse.class, callback,url,showLoading,tag);
		this.commentid = commentid;
		
	}
	
	
	@Override
	public List<NameValuePair> getParameters(){
		List<NameValuePair> info = super.getParameters();
		// There is no null check, so a null commentid still produces a pair, carrying a null
		// value.
		info.add(new BasicNameValuePair("commentid", commentid));

		return info;
		
	}
}
