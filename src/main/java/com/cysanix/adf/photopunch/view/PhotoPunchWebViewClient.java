/*
 * Relays page-load events of a PhotoPunchWebView to the rest of the app as broadcasts sent through
 * the view's context. A page start and a page finish each send their own action, and a load
 * failure sends a third action carrying the error code and description. Link navigation stays
 * inside the same view because each requested URL is loaded there again.
 */
package com.cysanix.adf.photopunch.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cysanix.adf.utils.LogU;

class PhotoPunchWebViewClient extends WebViewClient
{
	/**
	 * The view whose context sends every broadcast from this client.
	 */
	final PhotoPunchWebView webView;
	
	public PhotoPunchWebViewClient(PhotoPunchWebView webView)
	{
		super();
		this.webView = webView;
	}
	
	@Override
	public void onPageFinished(WebView view, String url)
	{
		Intent intent = new Intent("com.cysanix.adf.photopunch.webview.pagefinished");
		webView.getContext().sendBroadcast(intent);
		
		super.onPageFinished(view, url);
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		Intent intent = new Intent("com.cysanix.adf.photopunch.webview.pagestarted");
		webView.getContext().sendBroadcast(intent);
		
		super.onPageStarted(view, url, favicon);
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
		Intent intent = new Intent("com.cysanix.adf.photopunch.webview.pageerror");
		// Receivers of the error action read these two extras to learn what failed.
		intent.putExtra("com.cysanix.adf.photopunch.network.errorcode", errorCode);
		intent.putExtra("com.cysanix.adf.photopunch.network.errordescription", description);
		webView.getContext().sendBroadcast(intent);
		
		LogU.d(PhotoPunchWebView.TAG, "onReceivedError() code = " + errorCode + ", failingUrl : " + failingUrl);
		
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
	
	@Override
	public void onScaleChanged(WebView view, float oldScale, float newScale)
	{
		LogU.d(PhotoPunchWebView.TAG, "onScaleChanged()");
	}
	
	/**
	 * Loads the URL in this same view. Returning true tells the WebView that the host handled the
	 * link, so it is not opened anywhere else.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		LogU.d(PhotoPunchWebView.TAG, "shouldOverrideUrlLoading() url : ");
		
		view.loadUrl(url);
		
		return true;
	}
}
