/*
 * Sends a comment on a board. The constructor stores the board id, user id and message, and
 * getParameters appends them after the common pairs built by PhotoPunchBaseRequest, with
 * CommentResponse as the response class.
 */
package com.cysanix.adf.photopunch.protocol;

import com.cysanix.adf.photopunch.protocol.item.DefaultRequestItem;
import com.cysanix.adf.utils.http.HttpCallback;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CommentRequest extends PhotoPunchBaseRequest {
	
	public String userid;
	public String message;
	public String boardid;

	public CommentRequest(DefaultRequestItem requestItem, String boardid, String userid,  String message,
			HttpCallback callback, String url, boolean showLoading, Object tag){
		super(requestItem, CommentResponse.class, callback,url,showLoading,tag);
		this.boardid = boardid;
		this.userid = userid;
		this.message  = message;
	}
	
	
	@Override
	public List<NameValuePair> getParameters(){
		// The base list already holds a userid pair taken from LoginManager, so the list ends up
		// with two userid pairs, the base one first.
		List<NameValuePair> info = super.getParameters();
		info.add(new BasicNameValuePair("boardid", boardid));
		info.add(new BasicNameValuePair("userid", userid));
		info.add(new BasicNameValuePair("message", message));
		return info;
		
	}

}
