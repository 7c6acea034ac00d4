/*
 * Lists sample gallery backgrounds fetched from the server, filtered by the category chosen in a
 * header spinner, in a pull-to-refresh list that pages through the results. The AsyncDataLoader
 * calls getData or getMoreData and passes their results to contentChanged, which replaces the
 * list, or to contentAppended, which adds to it. Both callbacks set the list mode from the
 * response's hasMore. Categories are loaded at startup by SampleGalleryCategoryTask, and a
 * SampleGalleryReceiver listens for download broadcasts until onDestroy.
 */
package com.cysanix.adf.photopunch;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cysanix.adf.photopunch.adapter.SampleGalleryAdapter;
import com.cysanix.adf.photopunch.protocol.GetSampleGalleryListResponse;
import com.cysanix.adf.photopunch.protocol.item.Backgrounds;
import com.cysanix.adf.photopunch.protocol.item.Categories;
import com.cysanix.adf.photopunch.utils.PhotoPunchProtocolUtils;
import com.cysanix.adf.photopunch.utils.RecycleUtils;
import com.cysanix.adf.photopunch.view.PhotoPunchPopup;
import com.cysanix.adf.utils.AnalyticsUtils;
import com.cysanix.adf.utils.AppUtils;
import com.cysanix.adf.utils.LogU;
import com.cysanix.adf.utils.http.ProtocolException;
import com.cysanix.adf.widget.ADFProgressInterface;
import com.cysanix.adf.widget.AsyncDataInterface;
import com.cysanix.adf.widget.AsyncDataLoader;

import java.util.ArrayList;

import com.cysanix.adf.photopunch.R;

public class SampleGalleryActivity extends ListActivity implements ADFProgressInterface, AsyncDataInterface
{
    private static final String TAG = SampleGalleryActivity.class.getSimpleName();

    protected View mProgressBar = null;
    protected PullToRefreshAdapterViewBase mListView = null;
    protected AsyncDataLoader mLoader = null;
    private SampleGalleryAdapter adapter;

    /**
     * Stays null until it is filled; while it is null or empty, requests use category "0".
     */
    ArrayList<Categories> categories = null;
    Spinner categorySpinner;

    /**
     * Index into categories used by both fetch methods; it must be in range whenever the list is
     * non-empty.
     */
    int categoryIndex = 0;
    /**
     * getData resets this to 0, and getMoreData takes its offset from the adapter instead.
     */
    int pageOffset = 0;

    private View headerView;

    BroadcastReceiver receiver = new SampleGalleryReceiver(this);

    @Override
    public void contentAppended(Object items) {

        // A null result or a finishing activity exits before the refresh is marked complete.
        if (items == null || this.isFinishing()) {
            return;
        }

        ((PullToRefreshListView) mListView).onRefreshComplete();

        // Anything other than a gallery response, such as a ProtocolException, only completes the
        // refresh and leaves the list unchanged.
        if (!(items instanceof ProtocolException) && items instanceof GetSampleGalleryListResponse) {

            // With no adapter yet, the appended page becomes the first data shown.
            if (adapter == null) {
                adapter = new SampleGalleryAdapter(this);
                ArrayList<Backgrounds> data = ((GetSampleGalleryListResponse) items).backgrounds;
                adapter.setData(data);
                setAdapter(adapter);
            } else {
                adapter.appendData(((GetSampleGalleryListResponse) items).backgrounds);
                mListView.getRefreshableView().requestLayout();
            }

            // hasMore of 1 allows manual refresh for the next page; any other value, such as 0,
            // turns paging off.
            if (((GetSampleGalleryListResponse) items).hasMore == 1) {
                mListView.setMode(Mode.MANUAL_REFRESH_ONLY);
            } else {
                mListView.setMode(Mode.DISABLED);
            }
        }
    }

    @Override
    public void contentChanged(Object items) {

        if (this.isFinishing()) {
            return;
        }

        // The old adapter is recycled before the result is looked at, so even an error clears the
        // list.
        if (adapter != null) {
            adapter.recycle();
            adapter = null;
        }

        // A null result or a ProtocolException shows a network error popup, installs an empty
        // adapter and turns paging off.
        if (items == null || items instanceof ProtocolException) {
            if (items != null) {
                LogU.e(TAG, "ProtocolException occured!! (message:" + ((ProtocolException) items).getMessage() + ")");
            }
            PhotoPunchPopup.createOKPopup(R.string.notice_title, R.array.networkerror_message_array, null).show(this);

            adapter = new SampleGalleryAdapter(this);
            setAdapter(adapter);
            mListView.setMode(Mode.DISABLED);
        } else if (items instanceof GetSampleGalleryListResponse) {

            adapter = new SampleGalleryAdapter(this);
            ArrayList<Backgrounds> data = ((GetSampleGalleryListResponse) items).backgrounds;
            adapter.setData(data);
            setAdapter(adapter);

            if (((GetSampleGalleryListResponse) items).hasMore == 1) {
                mListView.setMode(Mode.MANUAL_REFRESH_ONLY);
            } else {
                mListView.setMode(Mode.DISABLED);
            }
        }
    }

    public SampleGalleryAdapter getAdapter() {
        return adapter;
    }

    @Override
    public Object getData() throws ProtocolException {
        pageOffset = 0;

        // For example, with categories whose ids are "3" and "7" and categoryIndex 1, the request
        // uses "7"; with no categories it uses "0".
        String category = categories != null && categories.size() != 0 ? categories.get(categoryIndex).id : "0";

        return PhotoPunchProtocolUtils.getInstance().sampleGallery(category, pageOffset, null);
    }

    public View getHeaderView() {
        return headerView;
    }

    @Override
    public Object getMoreData() throws ProtocolException {

        // The next page starts after the items already shown; with 20 loaded the offset is 20, and
        // 0 if there is no adapter.
        int offset = adapter != null ? adapter.getDataCount() : 0;

        String category = categories != null && categories.size() != 0 ? categories.get(categoryIndex).id : "0";

        return PhotoPunchProtocolUtils.getInstance().sampleGallery(category, offset, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Requested before setContentView, as Android requires.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.samplegallery_activity);

        mLoader = new AsyncDataLoader(this, this);
        mListView = (PullToRefreshAdapterViewBase) findViewById(R.id.listview);
        mListView.setShowIndicator(false);

        // Paging stays off until a response reports hasMore.
        mListView.setMode(Mode.DISABLED);
        // Loading of further pages is left to this listener when the last row becomes visible.
        mListView.setOnLastItemVisibleListener(new SampleGalleryLastItemListener(this));
        mListView.getRefreshableView().setFadingEdgeLength(0);
        mProgressBar = findViewById(R.id.progressBar);
        mListView.setShowViewWhileRefreshing(false);
        mListView.setPullToRefreshOverScrollEnabled(false);

        // Inflated without a parent and added as a header before any adapter is set, which older
        // ListView versions require.
        headerView = LayoutInflater.from(this).inflate(R.layout.samplegallery_header, null);
        categorySpinner = (Spinner) headerView.findViewById(R.id.spinner);

        getListView().addHeaderView(headerView);
        findViewById(R.id.cancelButton).setOnClickListener(new SampleGalleryCloseListener(this));

        ((ListView) mListView.getRefreshableView()).setSelector(new PaintDrawable(0));

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cysanix.adf.photopunch.samplegallery.download");
        filter.addAction("com.cysanix.adf.photopunch.imagedownload.finished");

        AppUtils.registerAppReceiver(this, receiver, filter);

        // No gallery data is requested here; onCreate only starts the category task.
        new SampleGalleryCategoryTask(this).execute();
        AnalyticsUtils.getInstance().trackPage("sample_gallery");
    }

    @Override
    protected void onDestroy() {
        LogU.d(TAG, "onDestroy");

        // The receiver is unregistered, then the adapter and the view tree are recycled, all
        // before super.onDestroy.
        unregisterReceiver(receiver);
        if (adapter != null) {
            adapter.recycle();
            adapter = null;
        }
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());

        super.onDestroy();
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
    }

    /**
     * The adapter is set on the pull-to-refresh view's inner ListView rather than through
     * ListActivity.setListAdapter.
     */
    protected void setAdapter(ListAdapter adapter) {
        ((PullToRefreshListView) mListView).getRefreshableView().setAdapter(adapter);
    }

    @Override
    public void showProgress(boolean visibility) {
        // GONE removes the bar from layout rather than only hiding it.
        if (visibility) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }

    }

    /**
     * There is no separate indicator for loading more, so this does nothing.
     */
    @Override
    public void showProgressMore(boolean visibility) {

    }
}
