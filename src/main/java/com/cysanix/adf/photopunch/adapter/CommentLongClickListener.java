/*
 * Turns a long press on a comment row into a yes/no delete prompt. The row's tag must be its
 * Comments object. A confirmed prompt runs CommentDeleteCallback, which reaches the context
 * through this listener's adapter field.
 */
package com.cysanix.adf.photopunch.adapter;

import android.view.View;

import com.cysanix.adf.photopunch.protocol.item.Comments;
import com.cysanix.adf.photopunch.view.PhotoPunchPopup;

import com.cysanix.adf.photopunch.R;

class CommentLongClickListener implements View.OnLongClickListener {

    final CommentListAdapter adapter;

    CommentLongClickListener(CommentListAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v)
    {
        boolean handled = false;

        Object tag = v.getTag();
        // An untagged view returns false, leaving the long press unconsumed.
        if ( tag == null )
            return handled;

        Comments deleteComment = (Comments) tag;
        if ( deleteComment != null ) {
            handled = true;

            PhotoPunchPopup popup = PhotoPunchPopup.createYesNoPopup(R.string.notice_title, R.array.comment_delete_msg_array, new CommentDeleteCallback(this, deleteComment));
            popup.show(adapter.mContext);
        }

        return handled;
    }

}
