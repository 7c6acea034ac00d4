/*
 * Exposes one method to page JavaScript that runs app actions by command name. gomypage passes
 * four string parameters to the activity manager's goMyPage, and snsshare and login both broadcast
 * the same login-needed intent. The method returns 0 for a null command or a gomypage call without
 * exactly four parameters, and 1 for every other command, known or not.
 */
package com.cysanix.adf.photopunch.view;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.cysanix.adf.photopunch.PhotoPunchActivityManager;

class WebViewJsBridge {
	
	final PhotoPunchWebView webView;
	
	WebViewJsBridge(PhotoPunchWebView webView){
		this.webView = webView;
	}
	
	@JavascriptInterface
	public int dispatchCommand(String command, String[] params) {
		
		int returnValue = 0;
		
		if (command != null) {
			
			if (command.equals("gomypage")) {
				
				if(params.length != 4)
					return returnValue;
				
				String photopoint = params[0];
				String arrayFavorite = params[1];
				String arrayUseList = params[2];
				String arrayMyCollection = params[3];
				
				// The web view's context must be an Activity for this cast to succeed.
				PhotoPunchActivityManager.getInstance().goMyPage((Activity)webView.getContext(),
						photopoint, arrayFavorite, arrayUseList, arrayMyCollection);
			}
			else if (command.equals("snsshare")) {

					Intent intent = new Intent("com.cysanix.photopunch.login.needed");
					webView.getContext().sendBroadcast(intent);

			}
			else if (command.equals("login")) {
				
				Intent intent = new Intent("com.cysanix.photopunch.login.needed");
				webView.getContext().sendBroadcast(intent);

			}
			
			returnValue = 1;
		}
		
		return returnValue;
	}
}
