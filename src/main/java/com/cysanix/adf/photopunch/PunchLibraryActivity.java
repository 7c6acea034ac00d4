/*
 * Shows the saved punch shots in a grid, loaded asynchronously from MediaScannerUtils, with a view
 * mode and an edit mode in which checked shots can be deleted. The edit and delete buttons swap
 * their visibility and call applyEditMode, which passes the flag to the current
 * PunchShotListAdapter. Each load builds a new adapter from the current flag. Deletion runs in
 * RemovePunchShotTask, and a PunchLibraryShotReceiver listens for shot-select and
 * download-finished broadcasts.
 */
package com.cysanix.adf.photopunch;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.cysanix.adf.photopunch.adapter.PunchShotData;
import com.cysanix.adf.photopunch.adapter.PunchShotListAdapter;
import com.cysanix.adf.photopunch.utils.MediaScannerUtils;
import com.cysanix.adf.utils.AppUtils;
import com.cysanix.adf.widget.AsyncDataLoader;

import java.util.ArrayList;

import com.cysanix.adf.photopunch.R;

public class PunchLibraryActivity extends PhotoPunchGridActivity implements
        View.OnClickListener {

    private View cancelButton;
    private View editButton;
    private View deleteButton;
    private boolean editMode;

    /**
     * Called from onCreate to start in view mode and trigger the first load.
     */
    private void resetToViewMode() {
        editButton.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.GONE);

        editMode = false;

        loadData();
    }

    private void applyEditMode(boolean editmode) {
        // The adapter is told only when the mode actually changes; calling applyEditMode(true)
        // while already in edit mode does not touch it.
        if (editmode != editMode) {
            if (mCurrentAdapter != null) {
                ((PunchShotListAdapter) mCurrentAdapter).setEditMode(editmode);
            }
        }
        editMode = editmode;
    }

    private void deleteCheckedShots() {
        ArrayList<PunchShotData> punchshotlist = mCurrentAdapter.getData();
        // Checked shots are gathered into a separate list, so the adapter's list is not changed
        // while it is being iterated.
        ArrayList<PunchShotData> removelist = new ArrayList<PunchShotData>();

        for (PunchShotData sd : punchshotlist) {
            if (sd.checked) {
                removelist.add(sd);
            }
        }

        // If nothing is checked, no task is started.
        if (removelist.size() > 0) {
            new RemovePunchShotTask(this).execute(removelist);
        }
    }

    @Override
    public void contentAppended(Object data) {
    }

    @Override
    public void contentChanged(Object data) {
        // Null data means the loader produced nothing, so the progress indicator is hidden and the
        // current adapter is kept.
        if (data == null) {
            showProgress(false);
        } else {
            try {
                // A new adapter is created for every load, using the current editMode, so a reload
                // during editing keeps the edit state.
                PunchShotListAdapter adapter = new PunchShotListAdapter(this,
                        editMode);

                adapter.setData((ArrayList<PunchShotData>) data);
                setAdapter(adapter);
                setHasMore(false);
            } catch (Exception e) {
                setHasMore(false);
            }
        }
    }

    @Override
    public Object getData() {
        return MediaScannerUtils.getInstance().getPunchShotList();
    }

    @Override
    public Object getMoreData() {
        // The library has no paging, so there is never more data to fetch.
        return null;
    }

    public void loadData() {
        // onCreate already creates the loader, so this normally reuses it.
        if (mLoader == null) {
            mLoader = new AsyncDataLoader(this, this);
        }
        mLoader.asyncLoadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.delete_button:
            // The delete task is started before edit mode is turned off on the adapter.
            deleteCheckedShots();

            deleteButton.setVisibility(View.GONE);
            editButton.setVisibility(View.VISIBLE);
            applyEditMode(false);
            break;
        case R.id.edit_button:
            deleteButton.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.GONE);
            applyEditMode(true);
            break;
        case R.id.cancel_button:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.punchlibray_activity);

        cancelButton = findViewById(R.id.cancel_button);
        editButton = findViewById(R.id.edit_button);
        deleteButton = findViewById(R.id.delete_button);

        cancelButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        // Looked up after super.onCreate has set the layout.
        mProgressBar = findViewById(R.id.progressBar);

        mLoader = new AsyncDataLoader(this, this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cysanix.adf.photopunch.punchshot_select");
        filter.addAction("com.cysanix.adf.photopunch.imagedownload.finished");
        // Matched by unregisterReceiver in onDestroy.
        AppUtils.registerAppReceiver(this, receiver, filter);

        resetToViewMode();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(receiver);
    }

    /**
     * Field initializers run before onCreate, so the receiver exists when it is registered.
     */
    BroadcastReceiver receiver = new PunchLibraryShotReceiver(this);
}
