/*
 * Popup callback that runs once a comment delete is confirmed. ok() broadcasts the delete action
 * carrying the comment's id through the adapter's context, then hands on to the base ok(); the
 * broadcast is sent only from ok().
 */
package com.cysanix.adf.photopunch.adapter;

import android.content.Intent;

import com.cysanix.adf.photopunch.protocol.item.Comments;
import com.cysanix.adf.photopunch.view.PhotoPunchPopup;

class CommentDeleteCallback extends PhotoPunchPopup.PopupCallback {

    final CommentLongClickListener owner;
    final Comments commentToDel;

    CommentDeleteCallback(CommentLongClickListener owner, Comments commentToDel) {
        super();

        this.owner = owner;
        this.commentToDel = commentToDel;
    }

    @Override
    public void ok() {

        Intent intent = new Intent("com.cysanix.adf.photopunch.comment.delete");
        intent.putExtra("com.cysanix.adf.photopunch.comment.id.key", commentToDel.id);
        owner.adapter.mContext.sendBroadcast(intent);

        super.ok();
    }
}
