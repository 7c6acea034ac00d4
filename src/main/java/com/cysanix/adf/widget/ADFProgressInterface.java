package com.cysanix.adf.widget;

/**
 * A screen that shows the loading progress of AsyncDataLoader: the first load and the loading of
 * more data.
 */
public interface ADFProgressInterface {
	public void showProgress(boolean show);

	public void showProgressMore(boolean show);
}
