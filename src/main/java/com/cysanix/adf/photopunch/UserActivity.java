/*
 * Shows one user's boards in a grid with two tabs, photos and funs, on top of
 * PhotoPunchGridActivity. tabIndex chooses between the getPhotos and getFuns requests. getData
 * always asks from offset 0, and getMoreData uses the current adapter's item count as the offset.
 * contentChanged replaces the adapter and the header counts, while contentAppended either builds
 * the first adapter or appends to it. User id, name and picture come from intent extras, and a
 * reload receiver lives from onCreate to onDestroy.
 */
package com.cysanix.adf.photopunch;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysanix.adf.photopunch.adapter.UserBoardAdapter;
import com.cysanix.adf.photopunch.protocol.GetUserBoardListResponse;
import com.cysanix.adf.photopunch.protocol.item.Boards;
import com.cysanix.adf.photopunch.utils.ImageSize;
import com.cysanix.adf.photopunch.utils.PhotoPunchProtocolUtils;
import com.cysanix.adf.photopunch.utils.RecycleUtils;
import com.cysanix.adf.photopunch.view.PhotoPunchPopup;
import com.cysanix.adf.utils.AnalyticsUtils;
import com.cysanix.adf.utils.AppUtils;
import com.cysanix.adf.utils.LogU;
import com.cysanix.adf.utils.http.ProtocolException;
import com.skplanet.pics.android.PicsImageView;

import java.util.ArrayList;

import com.cysanix.adf.photopunch.R;

public class UserActivity extends PhotoPunchGridActivity {

	private static final String TAG = UserActivity.class.getSimpleName();

	private View headerView;
	View photoButton;
	View funButton;

	private TextView photoText;
	private TextView funText;

	String userName;

	private String userId = null;

	int tabIndex = 0;

	BroadcastReceiver reloadReceiver = new UserPunchShotReceiver(this);
	private View.OnClickListener clickListener = new UserTabClickListener(this);

	protected void onItemClicked(int index) {
	}

	@Override
	public Object getMoreData() throws ProtocolException {
		// The offset is 0 when there is no live adapter. Otherwise it is the number of items
		// already held, so 20 loaded boards make the next request start at 20.
		int index = 0;
		if (mCurrentAdapter != null && !mCurrentAdapter.isRecycled()) {
			index = mCurrentAdapter.getDataCount();
		}
		// Tab 0 means photos, and any other value means funs.
		if (tabIndex == 0) {
			return PhotoPunchProtocolUtils.getInstance().getPhotos(index, userId);
		} else {
			return PhotoPunchProtocolUtils.getInstance().getFuns(index, userId);
		}
	}

	@Override
	public Object getData() throws ProtocolException {
		AnalyticsUtils.getInstance().trackPage("user");
		// runOnUiThread makes the UserEmptyHider run on the UI thread whichever thread calls
		// getData.
		runOnUiThread(new UserEmptyHider(this));
		final Object data;
		if (tabIndex == 0) {
			data = PhotoPunchProtocolUtils.getInstance().getPhotos(0, userId);
		} else {
			data = PhotoPunchProtocolUtils.getInstance().getFuns(0, userId);
		}
		return data;
	}

	@Override
	public void contentAppended(Object data) {
		// Called before any checks, so the refresh indicator stops even for null or failed data.
		mGridView.onRefreshComplete();

		if (data != null && !isFinishing()) {
			// A failure arrives as a ProtocolException passed in as data, and it gets a
			// network-error popup.
			if (data instanceof ProtocolException) {
				LogU.e(TAG, "ProtocolException occured!! (message:" + ((ProtocolException) data).getMessage() + ")");
				PhotoPunchPopup.createOKPopup(R.string.notice_title, R.array.networkerror_message_array,
						null).show(this);

			} else if (data instanceof GetUserBoardListResponse) {

				// With no live adapter this is the first page: a new adapter is built, and a null
				// or empty list reveals the empty_my view. Otherwise the boards are appended, and
				// requestLayout makes the grid pick them up.
				if ((mCurrentAdapter == null || mCurrentAdapter.isRecycled())) {
					UserBoardAdapter boardAdapter = new UserBoardAdapter(this);
					ArrayList<Boards> boards = ((GetUserBoardListResponse)data).boards;
					boardAdapter.setData(boards);
					setAdapter(boardAdapter);

					if (boards == null || boards.size() == 0) {
						findViewById(R.id.empty_my).setVisibility(View.VISIBLE);
					}
				} else {
					mCurrentAdapter.appendData(((GetUserBoardListResponse)data).boards);
					mGridView.requestLayout();
				}

				// Passes the response's hasMore flag to setHasMore after either path.
				setHasMore(((GetUserBoardListResponse)data).hasMore);
			}
		}
	}

	@Override
	public void contentChanged(Object data) {
		// A ProtocolException here only installs an empty adapter. Unlike contentAppended, it
		// shows no popup.
		if (isFinishing() || data == null) {
			return;
		}
		if (data instanceof ProtocolException) {
			setAdapter(new UserBoardAdapter(this));
		} else if (data instanceof GetUserBoardListResponse) {

			UserBoardAdapter boardAdapter = new UserBoardAdapter(this);
			GetUserBoardListResponse board = (GetUserBoardListResponse)data;
			ArrayList<Boards> boards = board.boards;
			boardAdapter.setData(boards);
			setAdapter(boardAdapter);

			setHasMore(board.hasMore);
			photoText.setText(board.photosCount + "");
			funText.setText(board.funsCount + "");

			ImageView funImage = (ImageView) findViewById(R.id.funImage);
			// Counts below 2 use the singular drawables, and 2 or more use the plural ones. So 0
			// or 1 fun gives user_fun_selector, and 3 gives user_funs_selector.
			if (board.funsCount < 2) {
				funImage.setImageResource(R.drawable.user_fun_selector);
			} else {
				funImage.setImageResource(R.drawable.user_funs_selector);
			}
			ImageView photoImage = (ImageView) findViewById(R.id.photoImage);
			if (board.photosCount < 2) {
				photoImage.setImageResource(R.drawable.user_photo_selector);
			} else {
				photoImage.setImageResource(R.drawable.user_photos_selector);
			}

			if (boards == null || boards.size() == 0) {
				findViewById(R.id.empty_my).setVisibility(View.VISIBLE);
			}
		}
	}

	public View getHeaderView() {
		return headerView;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for any request or result code. Clearing the adapter makes getMoreData count from 0
		// again, and the counts are blanked until the reload refills them.
		setAdapter(null);
		photoText.setText("");
		funText.setText("");
		mLoader.asyncLoadData();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are read before super.onCreate, so userId is already set if the superclass
		// starts a load there.
		Intent intent = getIntent();
		userId = intent.getStringExtra("userid");
		String username = intent.getStringExtra("username");
		String profileImg = intent.getStringExtra("profileimg");

		super.onCreate(savedInstanceState, R.layout.user_activity);

		headerView = findViewById(R.id.headerView);

		photoButton = headerView.findViewById(R.id.photoButton);
		// The photos tab starts selected, which matches the initial tabIndex of 0.
		photoButton.setSelected(true);
		photoButton.setOnClickListener(clickListener);
		funButton = headerView.findViewById(R.id.funButton);
		funButton.setOnClickListener(clickListener);

		photoText = (TextView) findViewById(R.id.photoText);
		funText = (TextView) findViewById(R.id.funText);

		((TextView) findViewById(R.id.titleView)).setText(username);

		PicsImageView picsImg = (PicsImageView)findViewById(R.id.imageView);
		picsImg.sendImageRequest(true, profileImg, ImageSize.getImageUser1Default(), 2, ImageSize.getUserProfileWidth(), ImageSize.getUserProfileHeight());

		findViewById(R.id.backbutton).setOnClickListener(clickListener);

		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("com.cysanix.adf.photopunch.main.reload");
		iFilter.addAction("com.cysanix.adf.photopunch.punchshot_select");
		iFilter.addAction("com.cysanix.adf.photopunch.imagedownload.finished");
		// Listens for the reload, punch-shot select and image-download-finished actions, and is
		// released in onDestroy.
		AppUtils.registerAppReceiver(this, reloadReceiver, iFilter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(reloadReceiver);
		RecycleUtils.recursiveRecycle(getWindow().getDecorView());
		super.onDestroy();
	}

}
