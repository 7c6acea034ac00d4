/*
 * Base for JSON-parsed responses that carries a result code and error fields; these default to 0
 * and empty strings, not null. Setters for the URL, pass value and request index let a response be
 * tied back to its request.
 */
package com.cysanix.adf.utils.http;

import com.cysanix.adf.utils.jsonparser.JSONBaseItem;

public class ProtocolResponse extends JSONBaseItem {
	private long requestIndex;
	public int result = 0;
    public String errorcode = "";
    public String actioncode = "";
    public String errormsg = "";
	
	protected String mUrl;
	protected Object mPassValue;

	public Object getPassValue() {
		return mPassValue;
	}

	public long getRequestIndex() {
		return requestIndex;
	}
	
	public String getUrl() {
		return mUrl;
	}

	public void setPassValue(Object value) {
		mPassValue = value;
	}

	public void setRequestIndex(long index) {
		requestIndex = index;
	}
	
	public void setUrl(String url) {
		mUrl = url;
	}
}
