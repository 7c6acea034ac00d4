package com.cysanix.adf.utils.http;

/**
 * Receives the outcome of a request: the parsed response, the exception that ended it, or its
 * cancellation.
 */
public interface HttpCallback {
	public void httpResponse(ProtocolResponse response);

	public void httpException(ProtocolException exception);

	public void httpCancel();
}
