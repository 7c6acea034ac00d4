/*
 * Queues ProtocolRequest objects for one background thread running HttpRequestWorker. That worker
 * is handed this object and its package-visible queue, pending map and stopped flag. Here all
 * three are touched under the queue's monitor: request adds and notifies, cancel removes, and stop
 * sets the flag, wakes waiters and joins the thread. Requests with the same class and URL are
 * collapsed before they are queued.
 */
package com.cysanix.adf.utils;

import com.cysanix.adf.utils.http.ProtocolRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class AsyncHttp
{
	private static final String logTag = AsyncHttp.class.getSimpleName();
	
	/**
	 * Maps each key from makeKey to the latest request queued for it.
	 */
	final ArrayList<ProtocolRequest> queue;
	final HashMap<String, ProtocolRequest> pendingRequests;
	private Thread worker;
	
	boolean stopped;
	
	public AsyncHttp()
	{
		queue = new ArrayList<ProtocolRequest>();
		pendingRequests = new HashMap<String, ProtocolRequest>();
		
		// start worker
		this.startWorker();
	}
	
	private int indexOfRequest(final ProtocolRequest req)
	{
		for(int i = 0; i < queue.size(); ++i)
		{
			if(queue.get(i) == req) { return i; }
		}
		return -1;
	}
	
	/**
	 * Example: a request class FeedRequest with URL u gives the key "FeedRequest u".
	 */
	final String makeKey(final String clsName, final String url)
	{
		return clsName + " " + url;
	}
	
	private void startWorker()
	{
		if (worker == null) {
			stopped = false;
			worker = new Thread(new HttpRequestWorker(this));
			worker.setName("async_http");
			worker.start();
		}
	}
	
	public boolean cancel(ProtocolRequest req)
	{
		boolean rc = false;
		synchronized (queue) {
			final int idx = indexOfRequest(req);
			if (idx >= 0) {
				queue.remove(idx);
				rc = true;
			}
		}
		return rc;
	}
	
	public void request(ProtocolRequest s)
	{
		if(worker == null)
			startWorker();
		
		synchronized(queue)
		{
			// Same key plus matching parameters (both null, or equal toString) cancels and drops
			// the new request. Different parameters cancel and dequeue the old one, so the newest
			// request wins.
			String key = makeKey(s.getClass().getSimpleName(), s.getUrl());
			ProtocolRequest old = pendingRequests.get(key);
			if (old != null) {
				if(old.getParameters() == null && s.getParameters() == null)
				{
					s.cancel();
					return;
				}
				if(old.getParameters() != null && s.getParameters() != null && old.getParameters().toString().equals(s.getParameters().toString()))
				{
					s.cancel();
					return;
				}
				pendingRequests.remove(key);
				old.cancel();
				
				// cancel takes the queue monitor again, which Java allows because monitors are
				// reentrant.
				cancel(old);
			}
			
			queue.add(s);
			pendingRequests.put(key, s);
			queue.notifyAll();
		}
	}
	
	public void stop()
	{
		synchronized(queue)
		{
			stopped = true;
			queue.notifyAll();
		}
		
		// join blocks until the worker returns. If the join is interrupted, worker stays set, so
		// request does not start a second thread.
		if (worker != null) {
			try {
				worker.join();
				
				worker = null;
			}
			catch (final InterruptedException e)
			{
				/* ignore */
			}
			
		}
	}
}
