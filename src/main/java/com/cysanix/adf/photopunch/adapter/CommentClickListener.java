/*
 * Opens a commenter's page. onClick takes the Comments object tagged on the tapped view and, when
 * one is present, calls goMyPage with the adapter's context and that comment's user id, profile
 * image and user name.
 */
package com.cysanix.adf.photopunch.adapter;

import android.view.View;

import com.cysanix.adf.photopunch.PhotoPunchActivityManager;
import com.cysanix.adf.photopunch.protocol.item.Comments;

class CommentClickListener implements View.OnClickListener {

    final CommentListAdapter adapter;

    CommentClickListener(CommentListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        Comments data = (Comments) view.getTag();
        if ( data != null )
            PhotoPunchActivityManager.getInstance().goMyPage( adapter.mContext, data.userid, data.profileImg, data.username, "" );
    }
}
