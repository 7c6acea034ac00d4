/*
 * Describes one HTTP request: its URL, callback, headers, content type, optional JSON body,
 * expected response class, and a caller value carried along with it. Subclasses supply form
 * parameters through getParameters. Each instance takes an increasing index from a shared counter
 * at construction. The class also holds a cancel flag that callers set and poll; the shown code
 * only stores and reports it.
 */
package com.cysanix.adf.utils.http;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.http.Header;
import org.apache.http.NameValuePair;

public abstract class ProtocolRequest extends ProtocolBase {
	protected HttpCallback mResponseCallback;
	protected String mUrl;
	protected boolean mProgressVisible;
	protected Object mPassValue;
	
	protected boolean mIsMultipart = false;
	protected String mContentType = null;
	protected Header[] mHeaders;
	protected String mJSONData = null;
	protected Class mResponseClass;
	protected static final AtomicLong serial = new AtomicLong();
	/**
	 * The shared AtomicLong gives each new request a distinct index even across threads; the first
	 * request gets 0 and the next gets 1.
	 */
	protected long mRequestIndex = serial.getAndIncrement();
	
    /**
     * Set by cancel, read by isCanceled, and never cleared.
     */
    boolean canceled = false;
    
	/**
     * Constructor with request information.
     * @param callback Callback object for this request
     * @param url URL for this request
     * @param progressVisible Whether progress is visible for this request
     * @param passValue Any value passed along with this request
     */
	public ProtocolRequest(HttpCallback callback, String url, boolean progressVisible, Object passValue) {
		mUrl = url;
		mResponseCallback = callback;
		mProgressVisible = progressVisible;
		mPassValue = passValue;
	}
	
	public void cancel() {
		canceled = true;
	}
	
	public HttpCallback getCallback() {
		return mResponseCallback;
	}
	
	public String getContentType() {
		return mContentType;
	}
	
	public Header[] getHeaders() {
		// Returns a shallow copy of the array, so callers cannot swap entries in the stored
		// headers; null stays null.
		return (mHeaders == null) ? null : mHeaders.clone();
	}
	
	public String getJSONData() {
		return mJSONData;
	}
	
	public List<String> getMultipartData() {
		// Returns a fresh empty list on every call unless a subclass overrides it.
		return new ArrayList<String>();
	}
	
	public abstract List<NameValuePair> getParameters();
	
	public Object getPassValue() {
		return mPassValue;
	}
	
	public long getRequestIndex() {
		return mRequestIndex;
	}
	
	public Class<ProtocolResponse> getResponseClass() {
		return mResponseClass;
	}
	
	public String getUrl() {
		return mUrl;
	}
	
	public boolean isCanceled() {
		return canceled;
	}
	
	public boolean isMultipart() {
		return mIsMultipart;
	}

	public boolean isProgressVisible() {
		return mProgressVisible;
	}

	public void setCallback(HttpCallback callback) {
		mResponseCallback = callback;
	}
	
	public void setContentType(String contentType) {
		mContentType = contentType;
	}
	
	public void setHeader(Header[] headers) {
		// Stores a copy, so later changes to the caller's array do not reach this request.
		mHeaders = (headers == null) ? null : headers.clone();
	}
	
	public void setJSONData(String data) {
		mJSONData = data;
	}
	
	public void setResponseClass(Class<ProtocolResponse> responseClass) {
		mResponseClass = responseClass;
	}
}
