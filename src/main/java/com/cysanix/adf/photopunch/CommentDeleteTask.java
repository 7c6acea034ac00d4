package com.cysanix.adf.photopunch;

import android.os.AsyncTask;

import com.cysanix.adf.photopunch.utils.PhotoPunchProtocolUtils;

/**
 * Deletes a comment; params[0] is the comment id. The reply is handled by CommentDeleteCallback,
 * as for the delete broadcast that CommentDeleteReceiver takes.
 */
class CommentDeleteTask extends AsyncTask {
    final DetailActivity activity;

    CommentDeleteTask(DetailActivity activityParam) {
        activity = activityParam;
    }

    @Override
    protected Object doInBackground(Object... params) {
        PhotoPunchProtocolUtils.getInstance().deleteComment((String) params[0],
                new CommentDeleteCallback((CommentDeleteReceiver) activity.commentReceiver));
        return null;
    }
}
