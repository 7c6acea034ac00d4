/*
 * Shows the photos of the user's Facebook albums in a list, with an album spinner in the list
 * header. onCreate shows progress and requests the album list through albumListListener.
 * loadPhotos then fetches the selected album's photos through photosListener, asking for the first
 * page while no adapter exists and for the next page via pagingToken after that. The listeners and
 * FacebookDownloadReceiver hold this activity, and the receiver is registered in onCreate and
 * unregistered in onDestroy. showProgress and showNoResult hand their work to the UI thread, so
 * request callbacks can call them from any thread.
 */
package com.cysanix.adf.photopunch;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.facebook.android.AsyncFacebookRunner;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cysanix.adf.photopunch.adapter.FacebookGalleryAdapter;
import com.cysanix.adf.photopunch.utils.FacebookUtils;
import com.cysanix.adf.photopunch.utils.RecycleUtils;
import com.cysanix.adf.photopunch.utils.sns.facebook.Data;
import com.cysanix.adf.utils.AnalyticsUtils;
import com.cysanix.adf.utils.AppUtils;
import com.cysanix.adf.utils.LogU;
import com.cysanix.adf.widget.ADFProgressInterface;

import java.util.ArrayList;

import com.cysanix.adf.photopunch.R;

public class FacebookGalleryActivity extends ListActivity implements ADFProgressInterface {
    final static String tag = FacebookGalleryActivity.class.getSimpleName();

    FacebookGalleryAdapter adapter;
    Spinner albumSpinner;

    /**
     * Page token passed to getPhotos once an adapter exists, so the next page is appended.
     */
    String pagingToken;
    protected Mode mListMode;
    protected View mProgressBar;
    protected View mNoResult;
    protected PullToRefreshAdapterViewBase mListView;
    /**
     * Album list; it stays null until the album request fills it, and loadPhotos indexes into it.
     */
    ArrayList<Data> albums;
    /**
     * Index into albums of the album being shown, starting at the first album.
     */
    int selectedIndex;
    int pageIndex;

    BroadcastReceiver receiver;
    AsyncFacebookRunner.RequestListener albumListListener;
    AsyncFacebookRunner.RequestListener refreshListener;
    AsyncFacebookRunner.RequestListener photosListener;

    /**
     * The receiver and the three request listeners are created here with a reference to this
     * activity, before onCreate registers them or starts requests.
     */
    public FacebookGalleryActivity(){
        mProgressBar = null;
        mNoResult = null;
        mListView = null;
        albums = null;
        selectedIndex = 0;
        pageIndex = 0;
        receiver = new FacebookDownloadReceiver(this);
        albumListListener = new AlbumListRequestListener(this);
        refreshListener = new PhotoListRefreshListener(this);
        photosListener = new PhotoListAppendListener(this);
    }

    /**
     * Needs albums to be loaded and selectedIndex to be in range. With no adapter yet, the first
     * page is requested with a null token. Otherwise pagingToken is used, and if that call throws,
     * the request falls back to the first page.
     */
    final void loadPhotos() {
        if (adapter == null) {
            FacebookUtils.getInstance().getPhotos(photosListener, albums.get(selectedIndex).id, null);
        }
        else {
            try {
                FacebookUtils.getInstance().getPhotos(photosListener, albums.get(selectedIndex).id, pagingToken);
            } catch(Exception e) {
                FacebookUtils.getInstance().getPhotos(photosListener, albums.get(selectedIndex).id, null);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.samplegallery_activity);

        mListView = (PullToRefreshAdapterViewBase) this.findViewById(R.id.listview);
        mListView.setShowIndicator(false);
        // Pull gestures are off; more photos load through the last-item-visible listener set just
        // below.
        mListMode = Mode.DISABLED;
        mListView.setMode(mListMode);

        mListView.setOnLastItemVisibleListener(new FacebookGalleryLoadMoreListener(this));
        mListView.getRefreshableView().setFadingEdgeLength(0);
        mProgressBar = findViewById(R.id.progressBar);
        mNoResult = findViewById(R.id.empty_search);
        mListView.setShowViewWhileRefreshing(false);
        mListView.setPullToRefreshOverScrollEnabled(false);

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // The inflated header holds the album spinner and is added as a list header, so it scrolls
        // with the photos.
        View ll = layoutInflater.inflate(R.layout.samplegallery_header, null);
        albumSpinner = (Spinner) ll.findViewById(R.id.spinner);
        getListView().addHeaderView(ll);

        View b = findViewById(R.id.cancelButton);
        b.setOnClickListener(new FacebookGalleryCloseListener(this));
        ((ListView) mListView.getRefreshableView()).setSelector(new PaintDrawable(Color.TRANSPARENT));
        ((ListView) mListView.getRefreshableView()).setDivider(null);
        // List clicks are turned off, so taps are left to the row views themselves.
        getListView().setClickable(false);

        ImageView logo = (ImageView)findViewById(R.id.titleView);
        logo.setBackgroundResource(R.drawable.facebook_title_logo);

        // Facebook download and image-download-finished broadcasts go to FacebookDownloadReceiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cysanix.adf.photopunch.facebook.download");
        intentFilter.addAction("com.cysanix.adf.photopunch.imagedownload.finished");
        AppUtils.registerAppReceiver(this, receiver, intentFilter);

        // Progress is shown before the album request; the listener gets the result asynchronously.
        showProgress(true);
        FacebookUtils.getInstance().getAlbumList(albumListListener);

        AnalyticsUtils.getInstance().trackPage("facebook_gallery");
    }

    @Override
    protected void onDestroy() {
        LogU.d(tag, "onDestroy");
        unregisterReceiver(receiver);

        // The adapter is recycled and cleared before the view tree is recycled.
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
        LogU.d(tag, "onPause()");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogU.d(tag, "onRestart()");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Assumes the layout's list view is a PullToRefreshListView; any other type fails the cast.
     */
    protected void setAdapter(ListAdapter adapter) {
        ((PullToRefreshListView) mListView).getRefreshableView().setAdapter(adapter);
    }

    /**
     * Posted to the UI thread so it can be called from request callbacks.
     */
    public void showNoResult(final boolean visible) {
        this.runOnUiThread(new NoResultVisibilityRunnable(this, visible));
    }

    @Override
    public void showProgress(final boolean visible) {
        this.runOnUiThread(new ProgressVisibilityRunnable(this, visible));
    }

    /**
     * Does nothing on this screen.
     */
    @Override
    public void showProgressMore(boolean visible) {
    }
}
