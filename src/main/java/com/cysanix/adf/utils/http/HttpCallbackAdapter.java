/*
 * Gives HttpCallback an empty body for each of its methods, so subclasses override only the events
 * they need.
 */
package com.cysanix.adf.utils.http;

public class HttpCallbackAdapter implements HttpCallback {
	@Override
	public void httpException(ProtocolException exception) {
	}

	@Override
	public void httpCancel() {
	}

	@Override
	public void httpResponse(ProtocolResponse response) {
	}
}
