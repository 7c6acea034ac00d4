/*
 * Hosts an image web search screen: a header with a search field sits above a pull-to-refresh
 * list, and results arrive through the GoogleImageSearch callback. search hides the keyboard,
 * drops the current adapter and sends the query. responseGoogleImage then either builds a new
 * adapter from the results or appends them to the existing one, and enables manual refresh for
 * more. A receiver for download actions is registered in onCreate and unregistered in onDestroy,
 * where the adapter and view tree are also recycled. The click, editor, close, clear and last-item
 * listeners are separate classes that hold this activity.
 */
package com.cysanix.adf.photopunch;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cysanix.adf.photopunch.adapter.WebSearchAdapter;
import com.cysanix.adf.photopunch.googleimage.GoogleResponse;
import com.cysanix.adf.photopunch.utils.GoogleImageSearch;
import com.cysanix.adf.photopunch.utils.PhotoPunchConstants;
import com.cysanix.adf.photopunch.utils.RecycleUtils;
import com.cysanix.adf.photopunch.view.PhotoPunchPopup;
import com.cysanix.adf.utils.AppUtils;
import com.cysanix.adf.utils.LogU;
import com.cysanix.adf.widget.ADFProgressInterface;
import com.cysanix.adf.widget.AsyncDataInterface;
import com.cysanix.adf.widget.AsyncDataLoader;

import com.cysanix.adf.photopunch.R;

public class WebSearchActivity extends ListActivity implements GoogleImageSearch.GoogleImageSearchCallback, ADFProgressInterface, AsyncDataInterface {
    private static final String TAG = WebSearchActivity.class.getSimpleName();
    private View headerView;
    protected View mProgressBar = null;
    /**
     * The pull-to-refresh wrapper around the list; its mode stays DISABLED until a response with
     * results arrives.
     */
    protected PullToRefreshAdapterViewBase mListView = null;
    protected AsyncDataLoader mLoader = null;
    /**
     * Null before the first response and after search clears it; responseGoogleImage uses null to
     * choose between a new adapter and appending.
     */
    WebSearchAdapter adapter = null;
    int page = 0;
    View searchButton = null;
    EditText searchInput;
    String query;
    /**
     * Receives the websearch download and imagedownload finished actions, from registration in
     * onCreate until onDestroy.
     */
    BroadcastReceiver downloadReceiver = new WebSearchDownloadReceiver(WebSearchActivity.this);
    private View.OnClickListener searchClickListener = new WebSearchClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 타이틀바 제거
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 화면설정
        setContentView(R.layout.samplegallery_activity);
        // The loader gets this activity as both its progress and its data interface, and getData
        // and getMoreData below return null.
        mLoader = new AsyncDataLoader(this, this);

        // 리스트뷰 처리
        mListView = (PullToRefreshAdapterViewBase) findViewById(R.id.listview);
        mListView.setShowIndicator(false);
        // Refresh stays off here; it is switched on only once responseGoogleImage has results to
        // extend.
        mListView.setMode(Mode.DISABLED);

        mListView.setOnLastItemVisibleListener(new WebSearchLastItemListener(this));
        ((ListView) mListView.getRefreshableView()).setSelector(new PaintDrawable(0));
        // Together with the transparent selector set above, this removes the item highlight and
        // the edge fade.
        mListView.getRefreshableView().setFadingEdgeLength(0);

        // 프로그래스바
        mProgressBar = findViewById(R.id.progressBar);
        mListView.setShowViewWhileRefreshing(false);
        mListView.setPullToRefreshOverScrollEnabled(false);

        // 헤더 생성
        headerView = LayoutInflater.from(this).inflate(R.layout.websearch_header, null);

        // 검색버튼 처리
        searchButton = headerView.findViewById(R.id.searchButton);
        searchButton.setOnClickListener(searchClickListener);

        searchInput = (EditText) headerView.findViewById(R.id.actext);

        // The getSearchHint value becomes the input hint only when it is non-empty; otherwise the
        // layout's own hint stays.
        String apikey = PhotoPunchConstants.getSearchHint();

        if (apikey != null && !apikey.equals("")) {
            searchInput.setHint(apikey);
        }

        // The header is added before any adapter is set, which older ListView versions require.
        getListView().addHeaderView(headerView);

        // close버튼 처리
        findViewById(R.id.cancelButton).setOnClickListener(new WebSearchCloseListener(this));

        // 검색어 전체 삭제
        headerView.findViewById(R.id.inputCancelButton).setOnClickListener(new WebSearchClearListener(this));

        searchInput.setOnEditorActionListener(new WebSearchEditorListener(this));

        ImageView logo_title = (ImageView) findViewById(R.id.titleView);
        logo_title.setBackgroundResource(R.drawable.websearch_title_logo);

        // 이미지 다운로드 리시버 등록
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cysanix.adf.photopunch.websearch.download");
        intentFilter.addAction("com.cysanix.adf.photopunch.imagedownload.finished");
        AppUtils.registerAppReceiver(this, downloadReceiver, intentFilter);

        // Adapter 연결
        setAdapter(new WebSearchAdapter(this));

        // The empty adapter set just above is not stored in the adapter field, so the first search
        // response still creates and installs a new one.
        searchInput.setFocusable(true);
        searchInput.setSelected(true);
        mListView.setMode(Mode.DISABLED);
    }

    /**
     * Each call starts a fresh search. The empty-results view is hidden, the keyboard is closed,
     * and any adapter is recycled and detached so that the response builds a new list instead of
     * appending.
     */
    final void search(String query) {
        findViewById(R.id.empty_search).setVisibility(View.GONE);

        // 검색어를 편집중인 키보드를 숨긴다
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);

        // adapter 가 있다면 recycle하고 없애다
        if (adapter != null) {
            adapter.recycle();
            mListView.setAdapter(null);
            adapter = null;
        }

        // The query parameter is sent as given; the query field is not updated here.
        GoogleImageSearch.getInstance().query(query, 1, 0, this, this);
    }

    @Override
    protected void onDestroy() {
        LogU.d(TAG, "onDestroy");
        // Unregistering first stops download broadcasts from reaching views that are about to be
        // recycled.
        unregisterReceiver(downloadReceiver);
        if (adapter != null) {
            adapter.recycle();
            adapter = null;
        }

        RecycleUtils.recursiveRecycle(getWindow().getDecorView());

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogU.d(TAG, "onPause()");
    }

    public WebSearchAdapter getAdapter() {
        return adapter;
    }

    @Override
    public Object getData() {
        return null;
    }

    @Override
    public Object getMoreData() {
        return null;
    }

    @Override
    public void responseGoogleImage(GoogleResponse googleResponse) {
        // A null response is treated as a network failure: the error popup is shown, and refresh
        // is ended and disabled so no more pages are requested.
        if (googleResponse == null) {
            LogU.e(TAG, "Response is null");
            PhotoPunchPopup.createOKPopup(R.string.notice_title, R.array.networkerror_message_array, null).show(this);
            mListView.onRefreshComplete();
            mListView.setMode(Mode.DISABLED);
        } else if (googleResponse.responseData == null) {
            mListView.onRefreshComplete();
            mListView.setMode(Mode.DISABLED);
        } else {
            // A null adapter means the first response of a new search; otherwise the results are
            // appended to the current list.
            if (adapter == null) {
                adapter = new WebSearchAdapter(this);
                adapter.setData(googleResponse.responseData.results);
                setAdapter(adapter);
                // An empty first result shows the empty_search view and returns with refresh still
                // disabled, so scrolling asks for nothing more.
                if (googleResponse.responseData.results == null || googleResponse.responseData.results.size() == 0) {
                    mListView.onRefreshComplete();
                    findViewById(R.id.empty_search).setVisibility(View.VISIBLE);
                    mListView.setMode(Mode.DISABLED);
                    return;
                }
            } else
                adapter.appendData(googleResponse.responseData.results);

            // Manual refresh is enabled after a first page with results or after any appended
            // page, and requestLayout makes the list measure the new rows.
            mListView.setMode(Mode.MANUAL_REFRESH_ONLY);
            mListView.onRefreshComplete();
            mListView.getRefreshableView().requestLayout();
        }
    }

    @Override
    public void errorGoogleImage() {
        // The network error is shown through runOnUiThread, so it is safe for this callback to
        // arrive on any thread.
        runOnUiThread(new NetworkErrorToastRunnable(this));
    }

    /**
     * The adapter is set on the inner ListView, and the cast requires mListView to be a
     * PullToRefreshListView.
     */
    protected void setAdapter(ListAdapter adapter) {
        ((PullToRefreshListView) mListView).getRefreshableView().setAdapter(adapter);
    }

    @Override
    public void showProgress(boolean show) {
        if (show)
            mProgressBar.setVisibility(View.VISIBLE);
        else
            mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void showProgressMore(boolean show) {

    }

    public void contentAppended(Object object) {
        if (object != null && isFinishing()) {

        }
    }

    public void contentChanged(Object object) {
        if (isFinishing()) {

        }
    }

    public View getHeaderView() {
        return headerView;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogU.d(TAG, "onRestart()");
    }
}
