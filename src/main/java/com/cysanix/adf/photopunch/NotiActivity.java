/*
 * Shows the user's notifications in a pull-to-refresh list. getData asks for the first page at
 * offset 0, and getMoreData asks for the next page starting at the current adapter's item count.
 * contentChanged and contentAppended each receive a sender that is either a
 * GetNotificationsResponse or a ProtocolException. Whenever a new adapter is built from a
 * non-empty page, the first notification's id is handed to NotiMarkDoneTask. The response's
 * hasMore value decides whether the list stays in refresh mode.
 */
package com.cysanix.adf.photopunch;

import android.os.Bundle;
import android.view.View;

import com.cysanix.adf.photopunch.adapter.NotificationAdapter;
import com.cysanix.adf.photopunch.protocol.GetNotificationsResponse;
import com.cysanix.adf.photopunch.protocol.item.Notifications;
import com.cysanix.adf.photopunch.utils.PhotoPunchProtocolUtils;
import com.cysanix.adf.photopunch.utils.RecycleUtils;
import com.cysanix.adf.photopunch.view.PhotoPunchPopup;
import com.cysanix.adf.utils.AnalyticsUtils;
import com.cysanix.adf.utils.LogU;
import com.cysanix.adf.utils.http.ProtocolException;

import java.util.ArrayList;

public class NotiActivity extends PhotoPunchBaseActivity {
	private static final String LOG_TAG = NotiActivity.class.getSimpleName();
	
	/**
	 * Filled from the "userid" intent extra in onCreate and sent with every notification request.
	 */
	private String userId = null;
	
	private View.OnClickListener backClickListener = new NotiBackClickListener(this);
	
	@Override
	protected void onItemClicked(int pos) {
	}

	@Override
	public void showProgressMore(boolean show) {
	}


	@Override
	public void contentAppended(Object sender) {
		// Called before the null and finishing checks so the refresh indicator stops even when the
		// result is then ignored.
		mListView.onRefreshComplete();
		
		if (sender == null || isFinishing()) {
			return;
		}
		if (sender instanceof ProtocolException) {
			LogU.e(LOG_TAG, "ProtocolException occured!! (message:" + ((ProtocolException) sender).getMessage() + ")");
			PhotoPunchPopup.createOKPopup(R.string.notice_title, R.array.networkerror_message_array, null).show(NotiActivity.this);
		} else if (sender instanceof GetNotificationsResponse) {
			// With no live adapter there is nothing to append to, so this page is shown as a fresh
			// list, as in contentChanged.
			if (currentAdapter == null || currentAdapter.isRecycled()) {
				NotificationAdapter newAdapter = new NotificationAdapter(this);
				ArrayList<Notifications> items = ((GetNotificationsResponse) sender).notifications;
				newAdapter.setData(items);
				setAdapter(newAdapter);
				
				if (items == null || items.size() == 0) {
					findViewById(R.id.empty_my).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.empty_my).setVisibility(View.GONE);
					// items is non-empty here, so get(0) cannot fail. The first item's id is
					// passed on.
					int id = items.get(0).id;
					startNotificationTask(id);
				}
				
			} else {
				currentAdapter.appendData(((GetNotificationsResponse) sender).notifications);
	            mListView.requestLayout();
			}
			// Only a hasMore of 1 keeps manual refresh mode. Any other value disables loading
			// further pages (see setHasMore in the base class).
			setHasMore(((GetNotificationsResponse) sender).hasMore);
		}
	}

	@Override
	public void contentChanged(Object sender) {
		if (sender != null) {
			if (sender instanceof ProtocolException) {
				// On a load error an empty adapter replaces the list, and setAdapter recycles the
				// old one.
				setAdapter(new NotificationAdapter(this));
			} else if (sender instanceof GetNotificationsResponse) {
				NotificationAdapter newAdapter = new NotificationAdapter(this);
				GetNotificationsResponse response = ((GetNotificationsResponse) sender);
				ArrayList<Notifications> items = response.notifications;
				newAdapter.setData(items);
				setAdapter(newAdapter);
				setHasMore(((GetNotificationsResponse) sender).hasMore);
				if (items == null || items.size() == 0) {
					findViewById(R.id.empty_my).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.empty_my).setVisibility(View.GONE);
					int id = items.get(0).id;
					startNotificationTask(id);
				}
			}
		}
	}
	
	private void startNotificationTask(int id) {
		new NotiMarkDoneTask(this).execute(id);
	}

	
	@Override
	public Object getData() throws ProtocolException {
		AnalyticsUtils.getInstance().trackPage("noti");
		return PhotoPunchProtocolUtils.getInstance().getNotifications(0, userId);
	}

	@Override
	public Object getMoreData() throws ProtocolException {
		int offset = 0;
		// Example: a live adapter holding 20 items gives offset 20. A null or recycled adapter
		// restarts from 0.
		if (!(currentAdapter == null || currentAdapter.isRecycled())) {
			offset = currentAdapter.getDataCount();
		}
		return PhotoPunchProtocolUtils.getInstance().getNotifications(offset, userId);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before super.onCreate, because the base onCreate starts the first load, and
		// that load's getData reads userId.
		userId = getIntent().getStringExtra("userid");
		
		super.onCreate(R.layout.noti_activity, savedInstanceState);
        findViewById(R.id.backbutton).setOnClickListener(backClickListener);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the first page every time the activity comes back to the foreground.
		mLoader.asyncLoadData();
	}
	
	@Override
	protected void onDestroy() {
		// Recycles the whole view tree before super.onDestroy, which then recycles the current
		// adapter.
		RecycleUtils.recursiveRecycle(getWindow().getDecorView());
		super.onDestroy();
	}

}
