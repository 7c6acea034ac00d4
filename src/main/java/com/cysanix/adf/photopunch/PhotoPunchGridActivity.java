/*
 * Base class for grid screens, following the same pattern as the list base. Note that here the
 * arguments are onCreate(state, layoutId), in reverse order, and the layout must contain
 * R.id.gridview. The current adapter is recycled whenever it is replaced and when the activity is
 * destroyed. Unlike the list base, setHasMore only records mHasMore and does not change the grid's
 * refresh mode. Any nonzero response counts as true.
 */
package com.cysanix.adf.photopunch;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.cysanix.adf.photopunch.adapter.PhotoPunchBaseAdapter;
import com.cysanix.adf.widget.ADFProgressInterface;
import com.cysanix.adf.widget.AsyncDataInterface;
import com.cysanix.adf.widget.AsyncDataLoader;

/**
 * Grid를 사용하는 Activity에서 공통적으로 필요한 기능들
 *  - adapter 관리
 *  - PullToRefresh를 위한것
 *
 */
public abstract class PhotoPunchGridActivity extends Activity implements ADFProgressInterface, AsyncDataInterface {

    protected AsyncDataLoader mLoader = null;

    protected PullToRefreshGridView mGridView;
    
    protected PhotoPunchBaseAdapter mCurrentAdapter = null;
    
    public PhotoPunchBaseAdapter getAdapter() {
        return mCurrentAdapter;
    }

    protected View mProgressBar = null;

    /**
     * Stays false until a subclass calls setHasMore. hasMore() reports it.
     */
    protected boolean mHasMore = false;

    public boolean hasMore() {
        return mHasMore;
    }

    protected void onCreate(Bundle savedInstanceState, int layoutId) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);
        mGridView = (PullToRefreshGridView) findViewById(R.id.gridview);
        mGridView.setShowIndicator(false);
        mGridView.setMode(Mode.MANUAL_REFRESH_ONLY);
        mGridView.getRefreshableView().setFadingEdgeLength(0);
        mGridView.setShowViewWhileRefreshing(false);
        mGridView.setPullToRefreshOverScrollEnabled(true);
        // lastItemListener is declared below this method, but field initializers run during
        // construction, so it is already set here.
        mGridView.setOnLastItemVisibleListener(lastItemListener);
        mProgressBar = findViewById(R.id.progressBar);
        mLoader = new AsyncDataLoader(this, this);
        // The load starts only after the grid, listener and progress bar are ready.
        mLoader.asyncLoadData();
    }

    /**
     * GridLastItemListener receives this activity when the activity is constructed.
     */
    OnLastItemVisibleListener lastItemListener = new GridLastItemListener(this);

    protected void setAdapter(PhotoPunchBaseAdapter adapter) {
        
        // Same ownership rule as the list base: recycle the previous adapter only if it is live,
        // then install the new one, even if null.
        if (mCurrentAdapter != null && !mCurrentAdapter.isRecycled()) {
            mCurrentAdapter.recycle();
        }
        mCurrentAdapter = adapter;
        mGridView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles after super.onDestroy and clears the field so a recycled adapter is not kept.
        if (mCurrentAdapter != null && !mCurrentAdapter.isRecycled()) {
            mCurrentAdapter.recycle();
            mCurrentAdapter = null;
        }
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

    @Override
    public void showProgressMore(boolean show) {
    }
    
    public void setHasMore(int response) {
        // Example: 0 gives false, while 1 and 2 both give true, which is looser than the list
        // base, where only 1 enables paging.
        if (response == 0) {
            setHasMore(false);
        } else {
            setHasMore(true);
        }
    }
    
    public void setHasMore(boolean hasMore) {
        mHasMore = hasMore;
    }

}
