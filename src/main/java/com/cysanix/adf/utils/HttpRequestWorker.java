/*
 * Runs as a worker thread that drains the request queue of an AsyncHttp, one request at a time. It
 * takes the head of the queue under the queue's monitor and sends the request synchronously
 * through HttpUtils. It then reports a response, a cancel or a ProtocolException to the request's
 * callback. The stopped flag is read under the same lock on each pass, so the worker exits only
 * between requests.
 */
package com.cysanix.adf.utils;

import com.cysanix.adf.utils.http.ProtocolException;
import com.cysanix.adf.utils.http.ProtocolRequest;
import com.cysanix.adf.utils.http.ProtocolResponse;

class HttpRequestWorker implements Runnable {
	final AsyncHttp http;

	HttpRequestWorker(AsyncHttp http) {
		this.http = http;
	}

	public void run() {
		while(true) {
			ProtocolRequest request = null;
			synchronized(http.queue) {
				if(http.stopped) return;
				if(http.queue.isEmpty()) {
					try {
						http.queue.wait();
					}
					catch(InterruptedException e) { }
					// After wait() returns, whether woken or interrupted, the loop starts again so
					// stopped and emptiness are checked anew before anything is taken.
					continue;
				}
				request = http.queue.remove(0);
				// The pendingRequests entry is keyed by the request's class simple name and URL,
				// and it is removed in the same lock as the dequeue.
				http.pendingRequests.remove(http.makeKey(request.getClass().getSimpleName(), request.getUrl()));
			}
			// Requests canceled while still queued are dropped with no callback at all.
			if(request.isCanceled()) continue;
			try {
				ProtocolResponse response = HttpUtils.getInstance().requestSync(request);
				if(request.getCallback() != null) {
					// Cancel is checked again because it may be set while requestSync runs; in
					// that case the callback gets httpCancel instead of the response.
					if(!request.isCanceled())
						request.getCallback().httpResponse(response);
					else
						request.getCallback().httpCancel();
				}
			}
			catch(ProtocolException e) {
				e.printStackTrace();
				if(request.getCallback() != null) request.getCallback().httpException(e);
			}
		}
	}
}
