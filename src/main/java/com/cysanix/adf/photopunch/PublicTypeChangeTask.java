/*
 * Changes a board's public type on the server off the UI thread and reflects the result on a
 * DetailActivity. The progress indicator is shown before the request and hidden on cancel or on
 * completion. On a result of 1, a toast names the new state and the activity's publicType is
 * updated. A reload broadcast is then sent and the owner buttons are redrawn for that type.
 */
package com.cysanix.adf.photopunch;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.cysanix.adf.photopunch.protocol.PublicTypeChangeResponse;
import com.cysanix.adf.photopunch.utils.PhotoPunchProtocolUtils;
import com.cysanix.adf.utils.AlertManager;
import com.cysanix.adf.utils.http.ProtocolException;
import com.cysanix.adf.utils.http.ProtocolResponse;

import com.cysanix.adf.photopunch.R;

class PublicTypeChangeTask extends AsyncTask {
    final DetailActivity activity;

    PublicTypeChangeTask(DetailActivity activityParam) {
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
        // The caller must pass a String[] holding two values; a plain Object[] fails this cast.
        return changePublicTypeInBackground((String[]) params);
    }

    /**
     * 백그라운드 작업이 완료되었을 때 UI에 이를 반영해주는 부분이다.
     */
    @Override
    protected void onPostExecute(Object result) {
        handlePublicTypeChangeResponse((ProtocolResponse) result);
    }

    protected ProtocolResponse changePublicTypeInBackground(String... params) {
        ProtocolResponse response = null;

        try {
            // params[0] and params[1] go to publicTypeChange in that order. A ProtocolException is
            // printed and leaves response null.
            response = PhotoPunchProtocolUtils.getInstance().publicTypeChange(params[0], params[1], null);
        } catch (ProtocolException e) {
            e.printStackTrace();
        }

        return response;
    }

    protected void handlePublicTypeChangeResponse(ProtocolResponse response) {
        // Called from onPostExecute, so everything below runs on the UI thread.
        super.onPostExecute(response);
        activity.showProgress(false);

        // A null or unexpected response hides the progress and shows the failure message.
        if (response != null && response instanceof PublicTypeChangeResponse) {
            PublicTypeChangeResponse publicTypeResponse = (PublicTypeChangeResponse) response;

            // Any result other than 1 shows the failure toast and leaves activity.publicType
            // unchanged.
            if (publicTypeResponse.result == 1) {
                // Going by the messages, 0 means public and 1 means private. Any other value shows
                // no toast but is still stored and passed to the buttons.
                if (publicTypeResponse.publicType == 0)
                    AlertManager.getInstance()
                            .showToast(R.string.board_publictype_change_public_msg, Toast.LENGTH_SHORT);
                else if (publicTypeResponse.publicType == 1)
                    AlertManager.getInstance()
                            .showToast(R.string.board_publictype_change_private_msg, Toast.LENGTH_SHORT);

                // Stored on the activity before the reload broadcast, and passed on to the owner's
                // lock and unlock buttons.
                activity.publicType = publicTypeResponse.publicType;
                // 메인 액티비티로 데이터 변경되었음을 알려준다
                Intent intent = new Intent("com.cysanix.adf.photopunch.main.reload");
                activity.sendBroadcast(intent);

                DetailActivity.refreshOwnerButtons(activity, activity.publicType);
            } else {
                AlertManager.getInstance()
                        .showToast(R.string.board_publictype_change_failed_msg, Toast.LENGTH_LONG);
            }
        } else {
            AlertManager.getInstance()
                    .showToast(R.string.board_publictype_change_failed_msg, Toast.LENGTH_LONG);
        }
    }
}
