/*
 * Opens the detail screen for a board cell. onClick reads the Boards object stored as the tapped
 * view's tag and ignores views without one. It passes that board, 106 and the adapter's
 * getIDsString() to PhotoPunchActivityManager.
 */
package com.cysanix.adf.photopunch.adapter;

import android.app.Activity;
import android.view.View;

import com.cysanix.adf.photopunch.PhotoPunchActivityManager;
import com.cysanix.adf.photopunch.protocol.item.Boards;

class BoardItemClickListener implements View.OnClickListener {
    
    final BoardAdapter boardAdapter;
    Activity activity;

    public BoardItemClickListener( BoardAdapter boardAdapter, Activity activity) {
        this.boardAdapter = boardAdapter;
        this.activity = activity;
    }

    @Override
    public void onClick( View view ) {
    
        Object tag = view.getTag();
        if ( tag == null || !( tag instanceof Boards ) )
            return;

        Boards data = (Boards) tag;
        PhotoPunchActivityManager.getInstance().goDetailActivityForResult( activity, data, 106, boardAdapter.getIDsString() );
    }

};
