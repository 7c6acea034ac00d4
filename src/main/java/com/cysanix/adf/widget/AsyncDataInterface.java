package com.cysanix.adf.widget;

import com.cysanix.adf.utils.http.ProtocolException;

/**
 * Data source of AsyncDataLoader. getData and getMoreData run in the background; their result, or
 * the ProtocolException they threw, is handed to contentChanged and contentAppended on the UI
 * thread.
 */
public interface AsyncDataInterface {
	public Object getData() throws ProtocolException;

	public Object getMoreData() throws ProtocolException;

	public void contentChanged(Object result);

	public void contentAppended(Object result);
}
