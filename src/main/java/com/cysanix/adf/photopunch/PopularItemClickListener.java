/*
 * Handles taps in MainActivity's staggered grid of popular boards. It takes the tapped Boards item
 * and the adapter's combined id string, then opens the detail screen for a result with request
 * code 106.
 */
package com.cysanix.adf.photopunch;

import android.view.View;

import com.origamilabs.library.views.StaggeredGridView;
import com.cysanix.adf.photopunch.adapter.MainPopularAdapter;
import com.cysanix.adf.photopunch.protocol.item.Boards;

class PopularItemClickListener implements StaggeredGridView.OnItemClickListener {
    final MainActivity activity;

    PopularItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(StaggeredGridView parent, View view, int position, long id) {
        if (activity.adapter != null) {
            // Both casts assume the current adapter is a MainPopularAdapter holding Boards; any
            // other adapter type throws ClassCastException here.
            Boards data = ((Boards) activity.adapter.getItem(position));
            String ids = ((MainPopularAdapter) activity.adapter).getIDsString();
            PhotoPunchActivityManager.getInstance().goDetailActivityForResult(activity, data, 106, ids);
        }
    }
}
