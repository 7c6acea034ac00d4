/*
 * Base class for list screens built on a pull-to-refresh ListView. A subclass's onCreate must call
 * onCreate(layoutid, state) with a layout that has R.id.listview and may have R.id.progressBar.
 * That call wires the list, creates an AsyncDataLoader with this activity as both the progress and
 * data interface, and starts the first load. The current adapter is owned here, and both replacing
 * it and destroying the activity recycle the old one. setHasMore switches the list's refresh mode
 * on or off.
 */
package com.cysanix.adf.photopunch;

import android.app.ListActivity;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cysanix.adf.photopunch.adapter.PhotoPunchBaseAdapter;
import com.cysanix.adf.utils.LogU;
import com.cysanix.adf.widget.ADFProgressInterface;
import com.cysanix.adf.widget.AsyncDataInterface;
import com.cysanix.adf.widget.AsyncDataLoader;

/**
 * List를 사용하는 Activity에서 공통적으로 필요한 기능들
 *  - adapter 관리
 *  - PullToRefresh를 위한것
 *
 */
public abstract class PhotoPunchBaseActivity extends ListActivity implements ADFProgressInterface, AsyncDataInterface {

    protected String TAG = "";

    public PhotoPunchBaseActivity() {
        // Uses the runtime class, so logs from a NotiActivity are tagged "NotiActivity".
        TAG = getClass().getSimpleName();
    }

    protected View mProgressBar = null;
    protected PullToRefreshAdapterViewBase mListView = null;
    protected AsyncDataLoader mLoader = null;
    /**
     * Package-private so subclasses in this package, such as NotiActivity, read and check it
     * directly.
     */
    PhotoPunchBaseAdapter currentAdapter = null;

    public PhotoPunchBaseAdapter getAdapter() {
        return currentAdapter;
    }

    public boolean isProgress() {
        if (mProgressBar == null) {
            return false;
        }
        if (mProgressBar.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    protected void onCreate(int layoutid, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutid);
        mLoader = new AsyncDataLoader(this, this);
        mListView = (PullToRefreshAdapterViewBase) findViewById(R.id.listview);
        mListView.setShowIndicator(false);
        // In MANUAL_REFRESH_ONLY the user cannot pull; refreshes are started from code. setHasMore
        // later switches between this mode and DISABLED.
        mListView.setMode(Mode.MANUAL_REFRESH_ONLY);
        ((ListView) mListView.getRefreshableView()).setSelector(new PaintDrawable(Color.TRANSPARENT));
        ((ListView) mListView.getRefreshableView()).setDivider(null);
        getListView().setClickable(false);
        // BaseLastItemListener receives this activity and is notified when the last row becomes
        // visible.
        mListView.setOnLastItemVisibleListener(new BaseLastItemListener(this));
        mListView.getRefreshableView().setFadingEdgeLength(0);
        mProgressBar = findViewById(R.id.progressBar);
        mListView.setShowViewWhileRefreshing(false);
        mListView.setPullToRefreshOverScrollEnabled(true);
        // The load starts last, after the list, the loader and the progress bar are all set up.
        mLoader.asyncLoadData();
    }

    protected abstract void onItemClicked(int pos);

    protected void setAdapter(PhotoPunchBaseAdapter adapter) {

        // The isRecycled check keeps an adapter from being recycled twice. The new adapter is
        // installed even if it is null. The cast requires the view to be a PullToRefreshListView.
        if (currentAdapter != null && !currentAdapter.isRecycled()) {
            currentAdapter.recycle();
        }
        currentAdapter = adapter;
        ((PullToRefreshListView) mListView).getRefreshableView().setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy. Clearing the field means a later check sees null instead of
        // a recycled adapter.
        if (currentAdapter != null && !currentAdapter.isRecycled()) {
            currentAdapter.recycle();
            currentAdapter = null;
        }
        LogU.d(TAG, "onDestroy()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogU.d(TAG, "onPause()");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogU.d(TAG, "onRestart()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogU.d(TAG, "onResume()");
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogU.d(TAG, "onStart()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogU.d(TAG, "onStop()");
    }

    @Override
    public void showProgress(boolean show) {
        if (mProgressBar != null) {
            if (show) {
                mProgressBar.setVisibility(View.VISIBLE);
            } else {
                mProgressBar.setVisibility(View.GONE);
            }
        }
    }

    protected void setHasMore(int hasMore) {
        // Only exactly 1 enables paging. For example, 0 or 2 both give DISABLED.
        if (hasMore == 1) {
            mListView.setMode(Mode.MANUAL_REFRESH_ONLY);
        } else {
            mListView.setMode(Mode.DISABLED);
        }
    }
}
