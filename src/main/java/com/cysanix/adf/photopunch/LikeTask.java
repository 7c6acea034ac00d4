/*
 * Sends a like request for a board off the UI thread and applies the returned state to a
 * DetailActivity. The progress indicator is shown before the request and hidden on cancel or on
 * completion. A valid LikeResponse updates the activity's userLike field and its like display.
 * When like sharing is enabled and the user has just liked, a Facebook story is posted with a
 * description that depends on the language.
 */
package com.cysanix.adf.photopunch;

import android.os.AsyncTask;

import com.cysanix.adf.photopunch.protocol.LikeResponse;
import com.cysanix.adf.photopunch.utils.FacebookUtils;
import com.cysanix.adf.photopunch.utils.LoginManager;
import com.cysanix.adf.photopunch.utils.PhotoPunchAppUtils;
import com.cysanix.adf.photopunch.utils.PhotoPunchConstants;
import com.cysanix.adf.photopunch.utils.PhotoPunchProtocolUtils;
import com.cysanix.adf.photopunch.view.PhotoPunchPopup;
import com.cysanix.adf.utils.LogU;
import com.cysanix.adf.utils.http.ProtocolException;
import com.cysanix.adf.utils.http.ProtocolResponse;
import com.skplanet.rol.CropMethod;

import com.cysanix.adf.photopunch.R;

class LikeTask extends AsyncTask {
    final DetailActivity activity;

    LikeTask(DetailActivity activityParam) {
        activity = activityParam;
    }

    /**
     * UI관련 설정을 아래에서 설정해주기 전에 전처리를 해주는 부분이다
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.showProgress(true);
    }

    /**
     * 작업이 취소되었을 때 프로그래스를 숨긴다.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        activity.showProgress(false);
    }

    /**
     * 백그라운드 작업을 수행한다
     */
    @Override
    protected ProtocolResponse doInBackground(Object... params) {
        return likeInBackground(params);
    }

    /**
     * 백그라운드 작업이 완료되었을 때 UI에 이를 반영해주는 부분이다.
     */
    @Override
    protected void onPostExecute(Object result) {
        handleLikeResponse((ProtocolResponse) result);
    }

    protected ProtocolResponse likeInBackground(Object... params) {
        ProtocolResponse response = null;

        try {
            // The params must be two Strings and an Integer, in that order, or the casts throw. A
            // ProtocolException is swallowed silently and leaves response null.
            response = PhotoPunchProtocolUtils.getInstance()
                    .like((String) params[0], (String) params[1], (Integer) params[2], null);
        } catch (ProtocolException e) {
        }

        return response;
    }

    protected void handleLikeResponse(ProtocolResponse response) {
        super.onPostExecute(response);
        activity.showProgress(false);

        // A null result or one of another type logs an error. The network error popup is shown
        // only while the activity has window focus.
        if (response == null || (response instanceof LikeResponse) == false) {
            LogU.e(activity.tag, "result is not a LikeResponse");
            if (activity.hasWindowFocus())
                PhotoPunchPopup.createOKPopup(R.string.notice_title, R.array.networkerror_message_array, null)
                        .show(activity);
        } else {
            // Both values come from the server, so the display shows the server's count rather
            // than a local increment.
            int userlike = ((LikeResponse) response).userlike;
            int likeCount = ((LikeResponse) response).likeCount;
            activity.userLike = userlike;
            DetailActivity.updateLikeState(activity, userlike, likeCount);
            // Sharing needs the like-sharing setting, a result of 1 and a userlike of 1, so an
            // unlike never posts a story.
            if (PhotoPunchConstants.getLikeFacebooksharing() && response.result == 1 && userlike == 1) {
                LogU.d(activity.tag, "language = " + LoginManager.getInstance().language);

                String desc = "";
                // English puts a space between the user name and the description; any other
                // language, or a null language, joins them directly.
                if (LoginManager.getInstance().language != null && LoginManager.getInstance().language.equals("en"))
                {
                    desc = LoginManager.getInstance().username + " " + activity.getResources().getString(R.string.likeshare_desc);
                }
                else
                    desc = LoginManager.getInstance().username + activity.getResources().getString(R.string.likeshare_desc);

                // The link is the board page for boardId, and the image is the M-size FIT URL
                // derived from imageUrl; the outcome goes to activity.shareListener.
                FacebookUtils.getInstance().shareLike(activity.shareListener, "Photo Punch", "http://www.image-share.example/board/"+activity.boardId, "www.image-share.example", desc, PhotoPunchAppUtils.generateMSizeImageURL(activity.imageUrl, CropMethod.FIT), "likeshare");
            }
        }
    }
}
