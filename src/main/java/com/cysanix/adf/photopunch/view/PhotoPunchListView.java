/*
 * A ListView that installs a PhotoPunchScrollListener on itself in every constructor and forwards
 * notifyRefresh to the OnRefreshListener that is set, if any. onRefreshComplete does nothing.
 */
package com.cysanix.adf.photopunch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class PhotoPunchListView extends ListView {
	private static String TAG = PhotoPunchListView.class.getSimpleName();
	public interface OnRefreshListener<V extends View> {

		/**
		 * Callback invoked when the Refreshable view is being refreshed.
		 * 
		 * @param refreshView
		 *            The Refreshable View which is calling this method.
		 */
		public void onRefresh(PhotoPunchListView refreshView);

	}

	OnRefreshListener refreshListener = null;

	/**
	 * This method is package-private. When no listener is set, the call is ignored.
	 */
	final void notifyRefresh() {
		if (null != refreshListener) {
			refreshListener.onRefresh(this);
		}
	}

	public PhotoPunchListView(Context context) {
		super(context);
		init();
	}

	public PhotoPunchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PhotoPunchListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public void init() {
		// ListView keeps one scroll listener, so a later setOnScrollListener call replaces this
		// one.
		setOnScrollListener(new PhotoPunchScrollListener(this));
	}
	
	public void onRefreshComplete() {
		
	}
	
	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}
}
